/*
 * Tests DiffEngine, which aligns two arrays by their longest common subsequence, and DiffBytes,
 * which compares byte arrays in fixed-width lines.
 */
package com.pelnelio.core.util.diff;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;

import org.junit.jupiter.api.Test;

class DiffTest {
    private static Character[] chars(String s) {
        return s.chars().mapToObj(c -> (char) c).toArray(Character[]::new);
    }

    /** Each difference as "-deleted+added" with inclusive ranges, to keep expectations short. */
    private static String diff(DiffEngine<?> engine) {
        StringBuilder sb = new StringBuilder();
        for (DiffItem d : engine.diff()) {
            // Ranges are inclusive, so an empty side ends one below its start, as in 0..-1.
            sb.append(" -").append(d.leftStart()).append("..").append(d.leftEnd())
                    .append("+").append(d.rightStart()).append("..").append(d.rightEnd());
        }
        return sb.toString().trim();
    }

    private static String diff(String left, String right) {
        return diff(new DiffEngine<>(chars(left), chars(right)));
    }

    @Test
    void diffsTwoArrays() {
        // LCS c,a,b,a: delete a,b; add b; delete b; add c
        assertArrayEquals(new Integer[] { null, null, 0, 2, 3, null, 4 },
                new DiffEngine<>(chars("abcabba"), chars("cbabac")).getLongestCommonSubseq());
        assertEquals("-0..1+0..-1 -3..-1+1..1 -5..5+4..-1 -7..-1+5..5", diff("abcabba", "cbabac"));
        assertEquals("", diff("abc", "abc"));
        // An insertion gives an empty left range at the insert point, and a replacement gives a
        // one-element range on each side.
        assertEquals("-2..-1+2..2", diff("abc", "abxc"));
        assertEquals("-1..1+1..1", diff("abc", "axc"));
        assertEquals("-3..4+3..-1", diff("abcde", "abc"));
        assertEquals("-0..-1+0..1", diff("", "ab"));
        assertEquals("-0..1+0..1", diff("ab", "cd"));

        Comparator<String> ignoreCase = String.CASE_INSENSITIVE_ORDER;
        // With a case-insensitive comparator, A and C match a and c, so only b is deleted.
        assertEquals("-1..1+1..-1", diff(new DiffEngine<>(new String[] { "A", "b", "C" }, new String[] { "a", "c" }, ignoreCase)));
    }

    @Test
    void diffsByteArraysByLine() {
        DiffBytes d = new DiffBytes(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, new byte[] { 1, 2, 3, 4, 0 }, 4);
        assertFalse(d.same());
        assertEquals(10, d.leftLength());
        assertEquals(5, d.rightLength());
        DiffBytes.DiffByteLine[] lines = d.lines();
        assertEquals(3, lines.length);
        assertTrue(lines[0].same());
        assertArrayEquals(new byte[] { 0 }, lines[1].right());
        assertFalse(lines[1].same());
        assertEquals(8, lines[2].index());
        assertArrayEquals(new byte[] { 9, 10 }, lines[2].left());
        assertNull(lines[2].right());

        // Two nulls count as the same, null against an empty array does not, and an empty left
        // with a null right yields no lines.
        assertTrue(new DiffBytes(null, null, 4).same());
        assertFalse(new DiffBytes(null, new byte[0], 4).same());
        assertEquals(0, new DiffBytes(new byte[0], null, 4).lines().length);
    }
}
