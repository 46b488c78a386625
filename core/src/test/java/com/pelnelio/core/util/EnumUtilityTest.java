/*
 * Checks EnumUtility lookups on SecurityMode, whose constants in order are Unknown, Simulated and
 * Real, and checks the DescribedValue formatting helpers.
 */
package com.pelnelio.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnumUtilityTest {
    @Test
    void looksUpEnumsByNameAndOrdinal() {
        // Names are compared with case, and a null name is simply not found.
        assertTrue(EnumUtility.isInEnum("Real", SecurityMode.class));
        assertFalse(EnumUtility.isInEnum("real", SecurityMode.class));
        assertFalse(EnumUtility.isInEnum(null, SecurityMode.class));
        // Passing true lower-cases the names. validEnumValues with false keeps the case and joins
        // the names with a comma and a space.
        assertArrayEquals(new String[] { "unknown", "simulated", "real" }, EnumUtility.enumNames(SecurityMode.class, true));
        assertEquals("Unknown, Simulated, Real", EnumUtility.validEnumValues(SecurityMode.class, false));
        assertEquals(SecurityMode.Simulated, EnumUtility.getOrdinal(SecurityMode.class, 1, SecurityMode.Unknown));
        // Ordinal 3 is past the three constants, so the fallback comes back. instance with no
        // index gives the first constant, and with -1 it gives null.
        assertEquals(SecurityMode.Unknown, EnumUtility.getOrdinal(SecurityMode.class, 3, SecurityMode.Unknown));
        assertEquals(SecurityMode.Real, EnumUtility.resolveCaseInsentive(SecurityMode.class, "REAL"));
        assertNull(EnumUtility.resolveCaseInsentive(SecurityMode.class, "fake"));
        assertEquals(SecurityMode.Unknown, EnumUtility.instance(SecurityMode.class));
        assertNull(EnumUtility.instance(SecurityMode.class, -1));
    }

    @Test
    void describedValuesFromFormatsAndEnumNames() {
        // The test expects two entries, the second carrying 5 and the format filled in with it.
        DescribedValue[] seq = DescribedValue.createSequence("Channel %d", 3, 5);
        assertEquals(2, seq.length);
        assertEquals("Channel 5", seq[1].toString());
        assertEquals(5, seq[1].value());
        assertFalse(seq[1].isDefaultValue());
        // The prefix is removed only when the name starts with it. Each underscore-separated word
        // is then capitalised and the words are joined with spaces.
        assertEquals("Fast Scan", DescribedValue.formatEnum("MODE_", "MODE_FAST_SCAN"));
        assertEquals("Other Mode", DescribedValue.formatEnum("MODE_", "OTHER_MODE"));
    }
}
