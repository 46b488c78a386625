/*
 * Static helpers that list, look up and resolve constants of any enum class, each working from the
 * array returned by getEnumConstants; no state is shared between calls.
 */
package com.pelnelio.core.util;

import java.util.ArrayList;
import java.util.List;

public class EnumUtility {

	/**
	 * Matching is exact and case-sensitive, so a null or differently cased value returns false.
	 */
	public static <E extends Enum<E>> boolean isInEnum(String value, Class<E> enumClass) {
        for (E e : enumClass.getEnumConstants()) {
            if (e.name().equals(value))
                return true;
        }
        return false;
    }

	public static <E extends Enum<E>> String[] enumNames(Class<E> enumClass, boolean toLowercase) {
		List<String> names = new ArrayList<>();
		for (E e : enumClass.getEnumConstants()) {
			names.add(toLowercase ? e.name().toLowerCase() : e.name());
		}
		return names.toArray(new String[] {});
	}

	public static <E extends Enum<E>> String validEnumValues(Class<E> enumClass, boolean toLowercase) {
		StringBuilder sb = new StringBuilder();
		String sep = "";
		for (E e : enumClass.getEnumConstants()) {
			String name = e.name();
			if (toLowercase) name = name.toLowerCase();
			// The separator is empty before the first name and ", " afterwards, so constants A, B
			// give "A, B" and an empty enum gives "".
			sb.append(sep).append(name);
			sep = ", ";
		}
		return sb.toString();
	}

	public static <E extends Enum<E>> E getOrdinal(Class<E> enumClass, int ordinal, E errorValue) {
		E[] values = enumClass.getEnumConstants();
		// An out-of-range ordinal returns the caller's errorValue instead of throwing.
		if (ordinal < 0 || ordinal >= values.length) {
			return errorValue;
		} else {
			return values[ordinal];
		}
	}

	public static <E extends Enum<E>> E resolveCaseInsentive(Class<E> enumClass, String value) {
		for (E v: enumClass.getEnumConstants()) {
			if (v.name().equalsIgnoreCase(value)) {
				return v;
			}
		}
		// Null signals no match.
		return null;
	}

	/** Take the first value out of the enum */
	public static <E extends Enum<E>> E instance(Class<E> enumClass) {
	    return instance(enumClass, 0);
	}

	public static <E extends Enum<E>> E instance(Class<E> enumClass, int ord) {
	    for (E e : enumClass.getEnumConstants())
            if (e.ordinal() == ord)
                return e;
        // Reached when ord matches no constant, including any call on an enum with no constants.
        return null;
    }
}
