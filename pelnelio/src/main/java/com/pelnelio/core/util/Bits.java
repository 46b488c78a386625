/*
 * A growable bit buffer that is filled by appending and can then be read back in order. Every
 * writer (addBit, addByte, addInt, addUnsignedInteger, addString, addBinary) comes down to addBit,
 * which packs bits into an int array through the write cursor arrayPointer/byteMaskPointer and
 * counts them in bitCount. The readers (readBoolean, readByte, readNBitInteger,
 * readUnsignedInteger, readString, readBinary) advance a separate readPointer through bit().
 * Values must therefore be read in the same order and with the same widths as they were written.
 * toString and toByteArray export the whole buffer, whatever the read position is.
 */
package com.pelnelio.core.util;

public class Bits implements IBitsContainer {

    /**
     * Bits are packed 32 to an int, with the first bit in the highest position. Arrays start
     * zero-filled and only addBit writes, so positions past bitCount read as 0.
     */
    private int[] array;

    private int bitCount;

    /**
     * This growth step is counted in ints, so each growth adds 160 bits. It is static, so every
     * instance shares it.
     */
    private static int increaseSize = 5;

    private int arrayPointer = 0;

    /**
     * This field has a single bit set, marking the next position inside array[arrayPointer]. It
     * moves right one place per bit and wraps back to the top bit when arrayPointer advances.
     */
    private int byteMaskPointer = 0x80000000;

    private int readPointer = 0;

    private Bits() {
        bitCount = 0;
        array = new int[increaseSize];
    }

    @Override
    public Bits bits() {
        return this;
    }

    public int size() {
        return bitCount;
    }

    private void increaseArray() {
        int[] newArray = new int[array.length + increaseSize];
        System.arraycopy(array, 0, newArray, 0, array.length);
        array = newArray;
    }

    public byte[] toByteArray() {
        // The byte count rounds up: 9 bits give 1 + 8/8 = 2 bytes. With 0 bits, (-1)/8 is 0 in
        // Java, so one zero byte is returned.
        byte[] b = new byte[1 + ((bitCount - 1) / 8)];

        for (int i = 0; i < b.length; i++) {
            b[i] = getByte(i);
        }
        return b;
    }

    public int writePointer() {
        return bitCount;
    }

    public int readPointer() {
        return readPointer;
    }

    private byte getByte(final int byteIndex) {
        // Example: byteIndex 5 gives int 1 and byte 1 within it, so the int is shifted right by 16
        // and masked to 8 bits.
        int intIndex = byteIndex / 4;
        int byteWithinInt = byteIndex % 4;
        int value = (array[intIndex] >>> (3 - byteWithinInt) * 8) & 0xFF;
        return (byte) value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bitCount; i++) {
            sb.append(bit(i) ? '1' : '0');
        }
        return sb.toString();
    }

    public void addBits(final IBitsContainer bitsContainer) {
        // Copying goes through bit(i), so the source's read pointer is left unchanged.
        Bits b = bitsContainer.bits();
        for (int i = 0; i < b.bitCount; i++) {
            addBit(b.bit(i));
        }
    }

    public boolean bit(final int index) {
        int arrayIndex = index / 32;
        // Example: index 37 gives int 1 with mask 0x80000000 >>> 5. The index is not checked
        // against bitCount.
        int mask = 0x80000000 >>> index % 32;
        return (array[arrayIndex] & mask) != 0;
    }

    /**
     * Adds a String to the bits object. It uses addByte() to do this, and therefore
     * works only on ASCII characters. Also see addString()
     */
    public void addAsciiString(final String s) {
        for (byte b : s.getBytes()) {
            addByte(b);
        }
    }

    /**
     * Adds a Unicode String with a unsignedInteger length to the bits object. Use
     * addAsciiString() if all of your characters are ASCII.
     */
    public void addString(final String s) {
        // The length is written as n + 2 so readString() can undo it; n is counted in chars, and
        // each char, surrogates included, is written on its own.
        addUnsignedInteger(s.length() + 2);
        for (int i = 0; i < s.length(); i++) {
            addUnsignedInteger(s.charAt(i));
        }
    }

    /**
     * Reads a String written by addString(): an unsigned integer %n+2% where %n% is the
     * String length, followed by %n% unsigned integer code points.
     */
    public String readString() {
        long l = readUnsignedInteger();
        l -= 2;
        StringBuilder sb = new StringBuilder();
        // Character.isValidCodePoint accepts surrogate values, so each surrogate char written by
        // addString is appended back as one char and the original string is rebuilt.
        for (long i = 0; i < l; i++) {
            long ui = readUnsignedInteger();
            if (!Character.isValidCodePoint((int) ui)) {
                throw new IllegalStateException("Invalid character code point: " + ui);
            }
            sb.appendCodePoint((int) ui);
        }
        return sb.toString();
    }

    public void addBits(final int... bits) {
        for (int x : bits) {
            // Only the value 1 writes a set bit; any other value writes 0.
            addBit(x == 1);
        }
    }

    public void pad() {
        // Example: 13 bits get 3 zero bits, which brings the count to 16.
        while (bitCount % 8 != 0) {
            addBit(false);
        }
    }

    /**
     * Adds a variable-sized integer based on the lower 63-bits of the long. This can
     * potentially take up a LOT of space.
     */
    public void addUnsignedInteger(long i) {
        if (i < 0) {
            throw new IllegalStateException("long value is not unsigned");
        }
        // The value is written 7 bits per byte, lowest group first, and the high bit of a byte
        // marks that another byte follows. Example: 300 becomes 0xAC then 0x02, and 0 becomes a
        // single 0x00.
        while (true) {
            byte b = (byte) (i & 127);
            i >>>= 7;
            if (i == 0) {
                addByte(b);
                break;
            } else {
                b = (byte) (b | 0x80);
                addByte(b);
            }
        }

    }

    public void addBinary(byte[] b) {
        addUnsignedInteger(b.length);
        for (byte x : b) {
            addByte(x);
        }
    }

    /**
     * Adds the eight bits of a byte, most significant bit first.
     */
    public void addByte(final byte b) {
        if (arrayPointer == array.length) {
            increaseArray();
        }
        for (int i = 7; i >= 0; i--) {
            addBit(((b >>> i) & 0x1) != 0);
        }
    }

    public void addBit(final boolean bit) {
        if (arrayPointer == array.length) {
            increaseArray();
        }
        if (bit) {
            array[arrayPointer] = array[arrayPointer] | byteMaskPointer;
        } else {
            // The bit is cleared explicitly rather than left as it was, so the stored value always
            // matches the argument.
            array[arrayPointer] = array[arrayPointer] & (~byteMaskPointer);
        }
        // After the lowest bit of an int is written, writing moves on to the top bit of the next
        // int.
        if (byteMaskPointer == 0x1) {
            arrayPointer++;
            byteMaskPointer = 0x80000000;
        } else {
            byteMaskPointer = byteMaskPointer >>> 1;
        }
        bitCount++;
    }

    public static Bits createEmpty() {
        return new Bits();
    }

    public static Bits createFromByteArray(final byte[] bytes) {
        Bits bits = new Bits();
        for (byte b : bytes) {
            bits.addByte(b);
        }
        return bits;
    }

    public void addInt(final int value, int numberOfBits) {
        // The low numberOfBits of value are written, most significant first. Example: addInt(5, 4)
        // writes 0101.
        for (int i = numberOfBits - 1; i >= 0; i--) {
            if ((value & (1 << i)) != 0) {
                addBit(true);
            } else {
                addBit(false);
            }
        }
    }

    public static Bits createFromInt(final int value, final int numberOfBits) {
        Bits bits = new Bits();
        bits.addInt(value, numberOfBits);
        return bits;
    }

    public static Bits createBinary(final String onesOrZeroes) {
        Bits bits = new Bits();
        for (int i = 0; i < onesOrZeroes.length(); i++) {
            // Any character other than '1' becomes a 0 bit.
            bits.addBit(onesOrZeroes.charAt(i) == '1');
        }
        return bits;
    }

    public static Bits createBinary(final int... onesOrZeroes) {
        Bits bits = new Bits();
        for (int b : onesOrZeroes) {
            bits.addBit(b == 1);
        }
        return bits;
    }

    public void resetReadPointer() {
        readPointer = 0;
    }

    public boolean readBoolean() {
        return bit(readPointer++);
    }

    public boolean hasMoreBitsToRead() {
        return readPointer < bitCount;
    }

    public Bits readBits(final int count) {
        // This copies count bits starting at the read pointer into a new Bits and advances
        // readPointer by count.
        Bits b = new Bits();
        for (int i = 0; i < count; i++) {
            b.addBit(readBoolean());
        }
        return b;
    }

    /**
     * This reads at an explicit index and does not move readPointer; readByte advances the pointer
     * itself.
     */
    private int readBits(final int bitIndex, final int nBits) {
        if (nBits > 32) {
            throw new IllegalArgumentException("You can use readBits only for up to 32 bits");
        }
        int n = 0;
        for (int i = 0; i < nBits; i++) {
            n <<= 1;
            if (bit(bitIndex + i)) {
                n |= 1;
            }
        }
        return n;
    }

    /**
     * Reads a variable-sized integer based on the lower 63-bits of the long.
     */
    public long readUnsignedInteger() {

        long returnValue = 0;
        byte octet;
        int bitShifter = 0;
        do {
            // Shifts of 0, 7, …, 63 allow ten bytes, so an eleventh continuation byte throws.
            if (bitShifter > 63) {
                throw new IllegalStateException(
                        "readUnsignedInteger() is trying to read a value that doesn't fit into a java long");
            }
            octet = readByte();
            // Decoding 0xAC, 0x02 gives 44 + 2 * 128 = 300.
            returnValue += (1L << bitShifter) * (octet & 127);
            bitShifter += 7;
        } while ((octet & ~0x7F) != 0);

        return returnValue;

    }

    public int readNBitInteger(final int n) {
        if (n > 32) {
            throw new IllegalArgumentException("Supports only up to 32-bit integers");
        }
        int x = 0;
        // Bits are assembled most significant first, which mirrors addInt.
        for (int i = 0; i < n; i++) {
            x <<= 1;
            if (readBoolean()) {
                x |= 1;
            }
        }
        return x;
    }

    public byte readByte() {
        int value = readBits(readPointer, 8);
        readPointer += 8;
        return (byte) (value & 0xFF);
    }

    public byte[] readBinary() {
        long llength = readUnsignedInteger();
        if (llength > Integer.MAX_VALUE) {
            throw new IllegalStateException("Can't handle byte arrays longer than " + Integer.MAX_VALUE);
        }
        int length = (int) llength;
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = readByte();
        }
        return b;
    }

    public boolean equals(Bits b) {
        // Two objects compare equal when they hold the same bits in the same order. Array capacity
        // and read position do not affect the result.
        return toString().equals(b.toString());
    }

}
