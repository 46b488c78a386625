package com.pelnelio.java.utils;

import java.util.List;

/**
 * Text utilities.
 */
public final class TextUtils {
    private TextUtils() {
    }

    /**
     * @return the object's text, or an empty string for null. Never null.
     */
    public static String print(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * @return true if the string is null or has no characters.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Joins the strings with the separator between them.
     */
    public static String catenateStrings(List<String> strings, String separator) {
        return String.join(separator, strings);
    }

    /**
     * Joins the items with ", " between them.
     */
    public static String join(String[] items) {
        return String.join(", ", items);
    }

    /**
     * Splits comma separated values, each value trimmed. Empty values are kept, so an empty
     * string gives one empty value.
     */
    public static String[] splitCsv(String s) {
        String[] values = s.split(",", -1);
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        return values;
    }

    /**
     * Splits a line at its first '=' into a trimmed key and value.
     * @return array [key, value], or null if the line holds no '='.
     */
    public static String[] readKeyValue(String line) {
        int i = line.indexOf('=');
        if (i == -1) {
            return null;
        }
        return new String[] { line.substring(0, i).trim(), line.substring(i + 1).trim() };
    }

    /**
     * Removes one pair of double quotes around the value, if it has them.
     */
    public static String escapeValue(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }
}
