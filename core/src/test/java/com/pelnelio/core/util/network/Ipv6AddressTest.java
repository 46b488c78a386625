/*
 * Checks that Ipv6Address parses text and writes it back in short form, and how it builds
 * addresses from a short id or an EUI-64 plus a byte. In the asserts that byte gives a stateless
 * address at -1 and a context-based one at other values. The first test runs text through parse
 * and then format(). The second builds addresses from byte arrays and compares them with parsed
 * ones through the match methods.
 */
package com.pelnelio.core.util.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class Ipv6AddressTest {
    @Test
    void parsesAndFormatsWithTheLongestZeroRunCompressed() throws ParseException {
        // Each pair is an input and its expected format() text: hex is lowercased and only the
        // longest zero run becomes "::". Between equal runs the first wins ("1:0:0:2:0:0:3:4"),
        // and a lone zero group stays as it is.
        String[][] cases = {
                { "0:1:2:3:4:5:6:7", "0:1:2:3:4:5:6:7" },
                { "0:1:0:0:0:2:3:4", "0:1::2:3:4" },
                { "FE80:0:0:0:0:0:0:1", "fe80::1" },
                { "::1", "::1" },
                { "::", "::" },
                { "2001:db8::", "2001:db8::" },
                { "1:0:0:2:0:0:0:3", "1:0:0:2::3" },
                { "1:0:0:2:0:0:3:4", "1::2:0:0:3:4" },
                { "1:0:2:3:4:5:6:7", "1:0:2:3:4:5:6:7" },
        };
        for (String[] c : cases) {
            assertEquals(c[1], new Ipv6Address(c[0]).format(), c[0]);
        }
        // The last two groups, 1 and 2, fill the final four bytes big-endian, and "::" becomes the
        // zeros in between.
        assertArrayEquals(new byte[] { (byte) 0xfe, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 2 },
                new Ipv6Address("fe80::1:2").address());
        // Three groups without "::" cannot make up eight, so parsing fails.
        assertThrows(ParseException.class, () -> new Ipv6Address("1:2:3"));
    }

    @Test
    void buildsFromShortIdsAndEui64AndMatchesThem() throws ParseException {
        byte[] shortId = { 0x12, 0x34 };
        byte[] eui64 = { 1, 2, 3, 4, 5, 6, 7, 8 };
        Ipv6Address stateless = new Ipv6Address(shortId, (byte) -1);
        Ipv6Address context = new Ipv6Address(shortId, (byte) 2);
        assertTrue(stateless.isStateless());
        assertTrue(context.isContextBased());
        // With -1 the short id 0x1234 follows ff:fe00 under the fe80 prefix. The context number
        // prints in brackets in place of a prefix.
        assertEquals("fe80::ff:fe00:1234", stateless.toString());
        assertEquals("[2]::ff:fe00:1234", context.toString());
        assertEquals("[3]::102:304:506:708", new Ipv6Address(eui64, (byte) 3).toString());

        assertTrue(stateless.matchesShortId(0x1234));
        assertTrue(context.matchesShortId(0x1234));
        assertFalse(context.matchesShortId(0x1235));
        // A context-based address matches any prefix, here fd00, as long as the trailing interface
        // part agrees.
        assertTrue(context.matches(new Ipv6Address("fd00::ff:fe00:1234")));
        assertFalse(context.matches(new Ipv6Address("fe80::ff:fe00:1235")));
        assertTrue(stateless.matches(new Ipv6Address("fe80::ff:fe00:1234")));

        Ipv6Address fromEui = new Ipv6Address(eui64, (byte) -1);
        assertEquals("fe80::102:304:506:708", fromEui.format());
        assertTrue(fromEui.matchesEui64(eui64));
        assertTrue(new Ipv6Address(eui64, (byte) 0).matchesEui64(eui64));
        // A parsed fd00 address is asserted not to match the EUI-64, even with the same last 64
        // bits.
        assertFalse(new Ipv6Address("fd00::102:304:506:708").matchesEui64(eui64));
    }
}
