/*
 * Stores a growable sequence of bits, packed most significant bit first into ints, with a write
 * position and a separate read pointer. Writers append single bits, fixed-width ints, bytes,
 * base-128 varints, length-prefixed byte arrays and strings. The matching read methods consume
 * bits from the read pointer in the same order. Any value must be read with the method that
 * mirrors the one that wrote it, because nothing in the stream records types.
 */
package com.pelnelio.core.util;

public class Bits implements IBitsContainer {
    /**
     * Holds 32 bits per int, with the first bit in the sign bit. Positions past bitCount stay
     * zero, because writes are sequential and new arrays are zero-filled.
     */
    private int[] array;
    private int bitCount;
    private static int increaseSize = 5;
    /**
     * arrayPointer and byteMaskPointer together mark the next bit to write: the int index, and a
     * one-bit mask inside that int.
     */
    private int arrayPointer = 0;
    private int byteMaskPointer = 0x80000000;

    /**
     * Instances come only from the static create methods.
     */
    private Bits () {
        this.bitCount = 0;
        this.array = new int[Bits.increaseSize];
    }

    @Override
    public Bits bits () {
        return this;
    }

    public int size ()
    {
        return this.bitCount;
    }

    private void increaseArray () {
        int[] newArray = new int [this.array.length + Bits.increaseSize];
        System.arraycopy (this.array, 0, newArray, 0, this.array.length);
        this.array = newArray;
    }

    public byte[] toByteArray () {
        // Rounds up to whole bytes, so 9 bits give 2 bytes with the unused low bits zero. With no
        // bits, -1 / 8 truncates to 0, which gives one zero byte.
        byte[] b = new byte [1 + (this.bitCount - 1) / 8];
        for (int i = 0; i < b.length; i++) {
            b[i] = this.getByte (i);
        }
        return b;
    }

    private int readPointer = 0;
    public int writePointer() {return this.bitCount;}
    public int readPointer() {return this.readPointer;}

    private byte getByte (int byteIndex) {
        int intIndex     = byteIndex / 4;
        int byteWithinInt = byteIndex % 4;
        // Byte 0 of an int is its top 8 bits. For byteIndex 5 this reads int 1, shifted right by
        // 16.
        int value = (this.array[intIndex] >>> (3 - byteWithinInt) * 8) & 0x000000FF;
        return (byte) value;
    }

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder ();
        for (int i = 0 ; i < this.bitCount ; i++) {
            sb.append (this.bit (i) ? '1' : '0');
        }
        return sb.toString ();
    }

    public void addBits(IBitsContainer bitsContainer)
    {
        Bits b = bitsContainer.bits();
        for (int i = 0; i < b.bitCount; ++i)
        {
            addBit(b.bit(i));
        }
    }

    public boolean bit(int index)
    {
        int arrayIndex = index / 32;
        // Indexes past bitCount but inside the array read as false. Indexes past the array throw.
        int mask = 0x80000000 >>> (index % 32);
        if ((array[arrayIndex] & mask) != 0)
            return true;
        else
            return false;
    }

    public void addAsciiString(String s)
    {
        // Uses the platform default charset and writes no length, so the reader must know the byte
        // count.
        for (byte b : s.getBytes()) {
            addByte(b);
        }
    }

    public void addString(String s)
    {
        // The prefix is char count + 2, which readString() undoes. Each char, surrogates included,
        // then becomes one varint.
        addUnsignedInteger(s.length() + 2);
        for (int i = 0; i < s.length(); ++i)
        {
            addUnsignedInteger(s.charAt(i));
        }
    }

    public String readString()
    {
        long l = readUnsignedInteger();
        l -= 2;
        StringBuilder sb = new StringBuilder();
        for (long i = 0; i < l; ++i)
        {
            long ui = readUnsignedInteger();
            if (!Character.isValidCodePoint((int)ui))
                throw new IllegalStateException("Invalid character code point: " + ui);
            sb.appendCodePoint((int)ui);
        }
        return sb.toString();
    }

    /**
     * Any value other than 1 is written as a 0 bit.
     */
    public void addBits (int... bits) {
        for (int value : bits) {
            this.addBit (value == 1);
        }
    }

    public void pad() {
        while (bitCount % 8 != 0) {
            addBit(false);
        }
    }

    // Writes the value in 7-bit groups, least significant first; the high bit marks that more groups follow.
    public void addUnsignedInteger(long value)
    {
        if (value < 0)
            throw new IllegalStateException("long value is not unsigned");
        
        for (;;)
        {
            // For 300, the low 7 bits are 0x2C, which become 0xAC because more follows; then 300
            // >>> 7 = 2 is written as 0x02. A value of 0 writes one 0x00 byte.
            byte b = (byte) (value & 0x7F);
            value >>>= 7;
            if (value != 0)
            {
                b = (byte) ((b | 0x80) & 0xFF);
                addByte(b);
            }
            else
            {
                addByte(b);
                break;
            }
        }
    }

    public void addBinary(byte[] b)
    {
        addUnsignedInteger(b.length);
        for (byte x : b)
        {
            addByte(x);
        }
    }

    public void addByte(byte b)
    {
        if (arrayPointer == array.length) increaseArray();
        for (int i = 7; i >= 0; --i) addBit(((b >>> i) & 1) != 0);
    }

    public void addBit(boolean bit)
    {
        // The array grows only when the previous int has been filled completely.
        if (arrayPointer == array.length) increaseArray();
        if (bit)
            array[arrayPointer] |= byteMaskPointer;
        else
            array[arrayPointer] &= ~byteMaskPointer;
        // A mask of 1 means the last bit of the current int was written, so writing moves to the
        // next int's top bit.
        if (byteMaskPointer == 1)
        {
            ++arrayPointer;
            byteMaskPointer = 0x80000000;
        }
        else
        {
            byteMaskPointer >>>= 1;
        }
        ++bitCount;
    }

    public static Bits createEmpty()
    {
        return new Bits();
    }

    public static Bits createFromByteArray(byte[] bytes)
    {
        Bits bits = new Bits();
        for (byte b : bytes)
        {
            bits.addByte(b);
        }
        return bits;
    }

    public void addInt (int value, int numberOfBits)
    {
        // Writes the low numberOfBits of value, most significant first, so addInt(5, 4) appends
        // 0101.
        for (int i = numberOfBits - 1; i >= 0; i--) {
            if ((value & (1 << i))!= 0) this.addBit (true);
            else                        this.addBit (false);
        }
    }

    public static Bits createFromInt(int value, int numberOfBits) {
        Bits bits = new Bits();
        bits.addInt(value, numberOfBits);
        return bits;
    }

    public static Bits createBinary(String onesOrZeroes)
    {
        Bits bits = new Bits();

        for (int i = 0; i < onesOrZeroes.length(); ++i)
        {
            bits.addBit(onesOrZeroes.charAt(i) == '1');
        }
        return bits;
    }

    public static Bits createBinary(int... onesOrZeroes)
    {
        Bits bits = new Bits();

        for (int value : onesOrZeroes)
        {
            bits.addBit(value == 1);
        }
        return bits;
    }

    public void resetReadPointer() {
        this.readPointer = 0;
    }

    public boolean readBoolean()
    {
        // Nothing checks the read pointer against bitCount, so reads past the end return zeros
        // until the array runs out.
        return bit(readPointer++);
    }

    public boolean hasMoreBitsToRead() {
        if (readPointer < this.bitCount) return true;
        else return false;
    }

    public Bits readBits (int count)
    {
        Bits b = new Bits ();
        for (int i = 0; i < count; ++i) {
            b.addBit (this.readBoolean ());
        }
        return b;
    }

    /**
     * Peeks at nBits starting at bitIndex, most significant first, without moving the read
     * pointer.
     */
    private int readBits (int bitIndex, int nBits) {
        if (nBits > 32) {
            throw new IllegalArgumentException (
                "You can use readBits only for up to 32 bits");
        }

        int n = 0;

        for (int i = 0; i < nBits; i++) {
            n <<= 1;
            if (this.bit (bitIndex + i)) n |= 0x01;
        }

        return n;
    }

    public long readUnsignedInteger()
    {
        long returnValue = 0;
        int bitShifter = 0;
        for (;;) {
            if (bitShifter > 63) {
                throw new IllegalStateException (
                    "readUnsignedInteger() is trying to read a value that doesn't fit into a java long");
            }
            byte octet = this.readByte ();
            // Each group is scaled by 2^bitShifter, so reading 0xAC, 0x02 gives 44 + 2 * 128 =
            // 300. bitShifter is checked at 0, 7, … 63, so at most ten groups are read before the
            // exception.
            returnValue += (1L << bitShifter) * (octet & 0x7F);
            bitShifter += 7;
            if ((octet & 0x80) == 0x00) {
                break;
            }
        }
        return returnValue;
    }

    /**
     * With n = 32 a leading 1 makes the result negative.
     */
    public int readNBitInteger (int n) {
        if (n > 32) {
            throw new IllegalArgumentException (
                "Supports only up to 32-bit integers");
        }

        int x = 0;

        for (int i = 0; i < n; i++) {
            x <<= 1;
            if (this.readBoolean ()) x += 0x01;
        }

        return x;
    }

    public byte readByte ()
    {
        int value = readBits(this.readPointer, 8);
        this.readPointer += 8;
        return (byte) (value & 0x00FF);
    }

    public byte[] readBinary()
    {
        long llength = readUnsignedInteger();
        if (llength > Integer.MAX_VALUE) throw new IllegalStateException("Can't handle byte arrays longer than " + Integer.MAX_VALUE);
        int length = (int) llength;
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++)
        {
            b[i] = readByte();
        }
        return b;
    }

    public boolean equals(Bits b)
    {
        // Compares the bits and their count through toString(), so the read pointer and array
        // capacity do not matter.
        return this.toString().equals(b.toString());
    }
}
