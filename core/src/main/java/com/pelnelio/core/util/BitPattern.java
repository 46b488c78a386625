/*
 * Holds a pattern of '0', '1' and '-' characters plus one or more text descriptions, and tests bit
 * strings against it. A '-' position is a wildcard that matches anything; every other character
 * must match exactly. Two static helpers turn a '0'/'1' string into bytes: one packs eight bits
 * per byte, the other puts four bits into each byte.
 */
package com.pelnelio.core.util;

import java.util.Arrays;

public class BitPattern {
    private final String pattern;
    private final String[] descriptions;
    public BitPattern (String pattern, String description)
    {
        this(pattern, new String[]{description});
    }

    /**
     * Spaces are stripped, so "10 1-" becomes "101-". The elements of the given descriptions array
     * are replaced in place by their trimmed forms.
     */
    public BitPattern (String pattern, String[] descriptions)
    {
        StringBuffer sb = new StringBuffer (pattern);
        for (int i = 0 ; i < sb.length () ; i++) {
            // The index is decremented after a deletion so that the character that shifts into
            // position i is checked too.
            if (sb.charAt(i) == ' ') sb.deleteCharAt(i--);
        }
        this.pattern      = sb.toString ();
        this.descriptions = descriptions;
        for (int i = 0 ; i < this.descriptions.length ; i++) {
            this.descriptions[i] = this.descriptions[i].trim ();
        }
    }

    public String description () {
        return descriptions[0];
    }

    public String descriptions(int n)
    {
        return descriptions[n];
    }

    public int bitCount () {
        return pattern.length ();
    }

    public boolean containsBit (int n) {
        if (pattern.charAt (n) != '-') return true;
        else return false;
    }

    public boolean bitValue (int n) {
        if (pattern.charAt (n) == '1') return true;
        else return false;
    }

    public String bitString () {
        return pattern;
    }

    /**
     * Only positions where the pattern is not '-' are compared. The argument must be at least
     * bitCount() characters long, or charAt throws.
     */
    public boolean matches (String patternToMatch) {
        for (int i = 0 ; i < bitCount () ; i++) {
            if (   containsBit (i)
                    && patternToMatch.charAt (i) != pattern.charAt (i))
                return false;
        }
        return true;
    }

    /**
     * Bits are right-aligned: the last character becomes bit 0 of the last byte. For example,
     * "100000001" has 9 bits and gives 2 bytes, {0x01, 0x01}.
     */
    public static byte[] byteArrayFromPattern (String binaryPattern) {
        int bitCount = binaryPattern.length ();
        byte[] array = null;
        if (bitCount % 8 == 0) {
            array = new byte [bitCount / 8];
        } else {
            array = new byte [(bitCount / 8) + 1];
        }
        Arrays.fill (array, (byte) 0);

        for (int bit = 0 ; bit < bitCount ; bit++) {
            int     invertedBit = bitCount - bit - 1;
            boolean value       = binaryPattern.charAt (bit) == '1';
            if (value) {
                // invertedBit is the bit's distance from the end, so invertedBit / 8 counts bytes
                // back from the last one. For the first '1' of the 9-bit example, invertedBit is
                // 8, so it sets array[0] |= 1.
                array[array.length - invertedBit / 8 - 1] |= 1 << (invertedBit % 8);
            }
        }
        return array;
    }

    /**
     * Each group of four characters becomes one byte holding 0 to 15, with the first character as
     * its most significant bit; "1010" gives 10.
     */
    public static byte[] nibbleArrayFromPattern (String binaryPattern) {
        int bitCount = binaryPattern.length ();

        if (bitCount % 4 != 0)
            throw new IllegalArgumentException (
                "binaryPattern does not have an even number of nibbles.");

        byte[] array = new byte [bitCount / 4];
        Arrays.fill (array, (byte) 0);

        for (int i = 0 ; i < array.length ; i++) {
            for (int j = 0 ; j < 4 ; j++) {
                array[i] <<= 1;
                array[i]  |= binaryPattern.charAt (i * 4 + j) == '1' ? 1 : 0;
            }
        }

        return array;
    }

}
