package com.pelnelio.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to get more information from enumerations.
 */
public class EnumUtility {
    /**
     * Returns true if value is exactly the name of an element of the enum specified by
     * enumClass.
     */
    public static <E extends Enum<E>> boolean isInEnum(final String value, final Class<E> enumClass) {
        // Comparison is case sensitive, and a null value never matches.
        for (E enumConstant : enumClass.getEnumConstants()) {
            if (enumConstant.name().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static <E extends Enum<E>> String[] enumNames(final Class<E> enumClass, boolean toLowercase) {
        final List<String> names = new ArrayList<String>();
        for (E enumConstant : enumClass.getEnumConstants()) {
            // toLowerCase() uses the default locale.
            names.add(toLowercase ? enumConstant.name().toLowerCase() : enumConstant.name());
        }
        return names.toArray(new String[0]);
    }

    /**
     * Lists all the Enum values of the enum passed-in as enumClass, separated by commas.
     * If toLowercase is true, then the contents of the returned String will be all lower
     * case.
     */
    public static <E extends Enum<E>> String validEnumValues(final Class<E> enumClass, boolean toLowercase) {
        final StringBuilder sb = new StringBuilder();
        String sep = "";
        // The separator starts empty so no leading comma is written; an enum with no constants
        // gives an empty string.
        for (E enumConstant : enumClass.getEnumConstants()) {
            String name = enumConstant.name();
            if (toLowercase) {
                name = name.toLowerCase();
            }
            sb.append(sep).append(name);
            sep = ", ";
        }
        return sb.toString();
    }

    public static <E extends Enum<E>> E getOrdinal(final Class<E> enumClass, int index, final E errorValue) {
        final E[] values = enumClass.getEnumConstants();
        // Negative and too-large indexes both fall back to errorValue.
        if (index >= 0 && index < values.length) {
            return values[index];
        } else {
            return errorValue;
        }
    }

    /**
     * Takes a string, and performs a case-insensitive resolution into the Enum class
     * passed-in as enumClass. If the name matches the enum name (regardless of case),
     * then that enum value is returned. If no match is found, null is returned.
     */
    public static <E extends Enum<E>> E resolveCaseInsentive(final Class<E> enumClass, final String name) {
        final E[] values = enumClass.getEnumConstants();
        for (E v : values) {
            // equalsIgnoreCase returns false for null, so a null name gives null.
            if (v.name().equalsIgnoreCase(name)) {
                return v;
            }
        }
        return null;
    }
    
    /**
     * Returns the first instance of the enumClass object 
     */
    public static <E extends Enum<E>> E instance(final Class<E> enumClass) {
        // Returns null for an enum with no constants.
        return instance(enumClass, 0);
    }
    
    /**
     * Returns the instance of the enumClass object with the given ordinal, or null if
     * there is none.
     */
    public static <E extends Enum<E>> E instance(final Class<E> enumClass, int ordinal) {
        // Constants come back in ordinal order, so this matches getOrdinal() with a null
        // errorValue.
        for (E e : enumClass.getEnumConstants()) {
            if (e.ordinal() == ordinal) {
                return e;
            }
        }
        return null;
    }
}
