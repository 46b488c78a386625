package com.pelnelio.java.utils;

/**
 * Utilities for frames of bytes.
 */
public final class FrameUtil {
    private FrameUtil() {
    }

    /**
     * Reads an unsigned integer of len bytes from buf, starting at offset.
     * @param bigEndian true if the first byte is the most significant one.
     */
    public static int byteArrayToInt(byte[] buf, int offset, int len, boolean bigEndian) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            int b = buf[offset + (bigEndian ? i : len - 1 - i)] & 0xff;
            value = (value << 8) | b;
        }
        return value;
    }

    /**
     * Formats bytes as two hexadecimal digits each, such as "01 A2 FF".
     * @param spaced true to put a space between bytes.
     */
    public static String formatByteArray(byte[] bytes, boolean spaced) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (spaced && i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Formats bytes as ASCII characters, each unprintable byte as '.'.
     */
    public static String formatByteArrayAscii(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(unprintableByte(b & 0xff) ? '.' : (char) (b & 0xff));
        }
        return sb.toString();
    }

    /**
     * @return true if the byte value is no printable ASCII character.
     */
    public static boolean unprintableByte(int b) {
        return b < 0x20 || b > 0x7e;
    }
}
