/*
 * Writes one field of each kind into a Bits and reads them back in the same order, then checks
 * byte conversion, varint limits, BitPattern, CRC16 and StringCharacterMatcher on small fixed
 * inputs. Reads advance a read pointer that resetReadPointer rewinds, so each read sequence
 * mirrors the write sequence.
 */
package com.pelnelio.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class BitsTest {
    @Test
    void writesThenReadsBackEveryKindOfField() {
        Bits header = Bits.createBinary("101");
        IBitsContainer container = () -> header;
        Bits b = Bits.createEmpty();
        b.addBits(container);
        b.addUnsignedInteger(300);
        b.addString("h\u00e9llo");
        b.addBinary(new byte[] { 1, -2, 3 });
        b.addInt(5, 4);
        b.addBit(true);
        // more than one int of storage
        assertTrue(b.size() > 64);

        assertEquals("101", b.readBits(3).toString());
        assertEquals(300, b.readUnsignedInteger());
        assertEquals("h\u00e9llo", b.readString());
        assertArrayEquals(new byte[] { 1, -2, 3 }, b.readBinary());
        assertEquals(5, b.readNBitInteger(4));
        assertTrue(b.readBoolean());
        assertFalse(b.hasMoreBitsToRead());

        b.resetReadPointer();
        b.readBits(3);
        // After the three header bits comes the varint for 300. Since 300 = 2*128 + 44, the low
        // seven bits give 44, which becomes 0xAC with the continuation bit set, and the remaining
        // 2 becomes 0x02.
        assertEquals((byte) 0xAC, b.readByte());
        assertEquals((byte) 0x02, b.readByte());
    }

    @Test
    void stringsOutsideTheBasicPlaneReadBackAsWritten() {
        Bits b = Bits.createEmpty();
        b.addString("a\uD83D\uDE00b");
        assertEquals("a\uD83D\uDE00b", b.readString());
    }

    @Test
    void byteArraysRoundUpAndVarintsRejectBadValues() {
        Bits b = Bits.createFromByteArray(new byte[] { (byte) 0x81, 0x7f });
        // Bytes expand most significant bit first: 0x81 becomes 10000001 and 0x7f becomes
        // 01111111.
        assertEquals("1000000101111111", b.toString());
        b.addBits(1);
        // The added 1 makes seventeen bits, so toByteArray pads with zeros to three bytes and the
        // last byte is 0x80.
        assertArrayEquals(new byte[] { (byte) 0x81, 0x7f, (byte) 0x80 }, b.toByteArray());
        assertTrue(b.equals(Bits.createBinary("10000001011111111")));

        assertThrows(IllegalStateException.class, () -> Bits.createEmpty().addUnsignedInteger(-1));
        // Eleven bytes that all have the continuation bit set never end a varint, and reading them
        // is expected to throw.
        byte[] tooLong = new byte[11];
        java.util.Arrays.fill(tooLong, (byte) 0x80);
        assertThrows(IllegalStateException.class, () -> Bits.createFromByteArray(tooLong).readUnsignedInteger());
    }

    @Test
    void bitPatternMatchesFixedBitsAndConvertsToBytes() {
        String[] descriptions = { " fast mode ", "slow" };
        // Spaces are dropped from the pattern and '-' matches either bit, so 1010 and 1011 match
        // but 0011 does not. description() gives the first description, trimmed.
        BitPattern p = new BitPattern("10 1-", descriptions);
        assertEquals("101-", p.bitString());
        assertEquals("fast mode", p.description());
        assertTrue(p.matches("1010") && p.matches("1011"));
        assertFalse(p.matches("0011"));
        assertFalse(p.containsBit(3));

        // Nine bits fill two bytes right-aligned, 00000001 00000001. The nibble form turns each
        // four bits into one byte and refuses a length that is not a multiple of four.
        assertArrayEquals(new byte[] { 1, 1 }, BitPattern.byteArrayFromPattern("100000001"));
        assertArrayEquals(new byte[] { 0x0A, 0x03 }, BitPattern.nibbleArrayFromPattern("10100011"));
        assertThrows(IllegalArgumentException.class, () -> BitPattern.nibbleArrayFromPattern("101"));
    }

    @Test
    void crc16IsCcittAndResets() {
        CRC16 crc = new CRC16(0xFFFF);
        crc.update("123456789".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0x29B1, crc.getValue());
        crc.reset();
        assertEquals(0xFFFF, crc.getValue());

        // every table entry against the bitwise polynomial 0x1021, negative bytes included
        for (int b = -128; b < 128; b++) {
            crc = new CRC16(0x1D0F);
            crc.update(new byte[] { (byte) b });
            // The reference CRC puts the byte in the high half, then makes eight shifts, each
            // xoring in 0x1021 when bit 15 was set. Running b over negative values checks that
            // sign extension never reaches the register.
            int expected = 0x1D0F ^ ((b & 0xFF) << 8);
            for (int i = 0; i < 8; i++) {
                expected = (expected & 0x8000) != 0 ? (expected << 1) ^ 0x1021 : expected << 1;
            }
            assertEquals(expected & 0xFFFF, crc.getValue(), "byte " + b);
        }
    }

    @Test
    void stringCharacterMatcherMatchesAnyStringAtAPosition() {
        StringCharacterMatcher m = new StringCharacterMatcher("ab", "xy");
        assertEquals(2, m.length());
        // A position accepts the character that any string has there, so position 1 takes 'b' or
        // 'y' but not 'x'. A position past the end matches nothing.
        assertTrue(m.isByteAt(1, (byte) 'y'));
        assertFalse(m.isByteAt(1, (byte) 'x'));
        assertFalse(m.isByteAt(2, (byte) 'b'));
        assertThrows(IllegalArgumentException.class, () -> new StringCharacterMatcher("ab", "xyz"));
    }
}
