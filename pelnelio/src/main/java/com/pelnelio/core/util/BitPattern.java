package com.pelnelio.core.util;

import java.util.Arrays;

/**
 * Create a BitPattern object by passing a bit pattern (a String of '0', '1', and '-'
 * symbols which means to ignore the corresponding bit) and a description. You can then
 * ask the object about its description, its bitCount(), and if it matches a pattern
 * with the matches(pattern) method.
 */
public class BitPattern {

    private final String pattern;

    private final String[] descriptions;

    public BitPattern(final String pattern, final String description) {
        this(pattern, new String[] { description });
    }

    /**
     * Spaces are removed from the pattern, so "0000 1111" is stored as an 8-bit pattern. The
     * descriptions array is trimmed in place and kept, not copied, so the caller's array changes
     * too.
     */
    public BitPattern(final String pattern, final String[] descriptions) {
        StringBuffer sb = new StringBuffer(pattern);
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == ' ') {
                sb.deleteCharAt(i);
                // re-check the character that moved into position i
                i--;
            }
        }
        this.pattern = sb.toString();
        this.descriptions = descriptions;
        for (int i = 0; i < this.descriptions.length; i++) {
            this.descriptions[i] = this.descriptions[i].trim();
        }
    }

    /**
     * Returns the [0] description; most useful for single descriptions.
     */
    public String description() {
        return descriptions[0];
    }

    public String descriptions(final int n) {
        return descriptions[n];
    }

    public int bitCount() {
        return pattern.length();
    }

    public boolean containsBit(final int n) {
        return pattern.charAt(n) != '-';
    }

    /**
     * Returns false for a '-' bit as well as for '0'; check containsBit() first.
     */
    public boolean bitValue(final int n) {
        return pattern.charAt(n) == '1';
    }

    public String bitString() {
        return pattern;
    }

    /**
     * Returns true if this bit pattern matches the passed-in binary string ('0' and '1'
     * chars). A '-' char inside this bit pattern means to ignore that bit.
     */
    public boolean matches(final String patternToMatch) {
        // Only the first bitCount() characters are compared. Extra characters in patternToMatch
        // are ignored, and a shorter string makes charAt throw.
        for (int i = 0; i < bitCount(); i++) {
            if (containsBit(i) && patternToMatch.charAt(i) != pattern.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Travels through a binary pattern and returns an array of bytes, with the last bit
     * in the String equal to the LSB in the last byte. If there is a remainder that
     * causes another byte to be created, the unused high bits of the first byte are 0.
     */
    public static byte[] byteArrayFromPattern(final String binaryPattern) {
        int bitCount = binaryPattern.length();
        byte[] array;
        if (bitCount % 8 == 0) {
            array = new byte[bitCount / 8];
        } else {
            array = new byte[1 + (bitCount / 8)];
        }
        Arrays.fill(array, (byte) 0);

        // Any character other than '1', including '-', leaves its bit 0. Example: "1000000001" (10
        // bits) gives {0x02, 0x01}.
        for (int bit = 0; bit < bitCount; bit++) {
            int invertedBit = bitCount - bit - 1;
            boolean value = binaryPattern.charAt(bit) == '1';

            if (value) {
                array[array.length - invertedBit / 8 - 1] |= 1 << (invertedBit % 8);
            }

        }

        return array;
    }

    public static byte[] nibbleArrayFromPattern(String binaryPattern) {
        int bitCount = binaryPattern.length();
        if (bitCount % 4 != 0) {
            throw new IllegalArgumentException("binaryPattern does not have an even number of nibbles.");

        }
        // Each nibble goes into the low four bits of its own byte: "10100011" gives {0x0A, 0x03}.
        byte[] array = new byte[bitCount/4];
        Arrays.fill(array, (byte) 0);

        for (int i=0; i <array.length; i++) {
            for (int j=0; j<4; j++) {
                array[i] <<= 1; 
                array[i] |= (binaryPattern.charAt(i*4+j) == '1') ? 1 : 0;
            }
        }
        return array;
    }


}
