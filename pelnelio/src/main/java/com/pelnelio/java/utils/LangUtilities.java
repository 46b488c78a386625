package com.pelnelio.java.utils;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Parsing of basic values from text.
 */
public final class LangUtilities {
    private LangUtilities() {
    }

    /**
     * @return true for "true", "yes", "on" and "1", in any case; false otherwise, null included.
     */
    public static boolean parseBoolean(String s) {
        if (s == null) {
            return false;
        }
        switch (s.trim().toLowerCase(Locale.ROOT)) {
        case "true":
        case "yes":
        case "on":
        case "1":
            return true;
        default:
            return false;
        }
    }

    /**
     * Parses a decimal integer, or a hexadecimal one with a "0x" prefix.
     * @throws NumberFormatException if the text is no integer.
     */
    public static int parseInt(String s) {
        String t = s.trim();
        if (t.startsWith("0x") || t.startsWith("0X")) {
            return parseHexInt(t);
        }
        return Integer.parseInt(t);
    }

    /**
     * Parses a hexadecimal integer, with or without a "0x" prefix.
     * @throws NumberFormatException if the text is no hexadecimal integer.
     */
    public static int parseHexInt(String s) {
        String t = s.trim();
        if (t.startsWith("0x") || t.startsWith("0X")) {
            t = t.substring(2);
        }
        return Integer.parseInt(t, 16);
    }

    /**
     * Parses bytes written in hexadecimal, separated by white space or commas, such as
     * "01 a2 FF".
     * @throws NumberFormatException if a value is no hexadecimal byte.
     */
    public static byte[] parseBytes(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String token : s.trim().split("[\\s,]+")) {
            if (token.isEmpty()) {
                continue;
            }
            int n = parseHexInt(token);
            if (n < 0 || n > 0xff) {
                throw new NumberFormatException("Not a byte: " + token);
            }
            bytes.write(n);
        }
        return bytes.toByteArray();
    }
}
