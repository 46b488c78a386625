/*
 * Checks that FifteenFourChannelScheme parses pages and channels from text, and that its ZigBee
 * preset agrees with the ZigbeeConstants lookups.
 */
package com.pelnelio.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.pelnelio.core.util.network.ZigbeeConstants;

class ChannelSchemeTest {
    @Test
    void parsesPagesAndChannelRanges() throws ParseException {
        // Pages are split by '|', and a page number may be hex. Brackets hold comma-separated
        // channels or inclusive ranges, with spaces ignored, so 20-22 expands to 20, 21, 22.
        FifteenFourChannelScheme s = new FifteenFourChannelScheme("1[20-22, 27] | 0x2[ 5 ]");
        assertFalse(s.hasSinglePage());
        int[] pages = s.pages();
        // pages() promises no order, so the result is sorted before it is compared.
        Arrays.sort(pages);
        assertArrayEquals(new int[] { 1, 2 }, pages);
        assertArrayEquals(new int[] { 20, 21, 22, 27 }, s.page(1));
        assertArrayEquals(new int[] { 5 }, s.page(2));
        assertNull(s.page(3));

        // An unclosed bracket is a parse error, and so is a bar with no page on either side.
        assertThrows(ParseException.class, () -> new FifteenFourChannelScheme("1[20"));
        assertThrows(ParseException.class, () -> new FifteenFourChannelScheme("|"));
    }

    @Test
    void zigbeePresetMatchesZigbeeConstants() {
        // The lookup ignores case and returns the shared constant. Its single page 0 holds sixteen
        // channels, from CHANNEL_MIN to CHANNEL_MAX.
        FifteenFourChannelScheme z = FifteenFourChannelScheme.preset("ZigBee");
        assertSame(FifteenFourChannelScheme.ZIGBEE_24GHZ, z);
        assertTrue(z.hasSinglePage());
        int[] channels = z.page(0);
        assertEquals(ZigbeeConstants.CHANNEL_MIN, channels[0]);
        assertEquals(ZigbeeConstants.CHANNEL_MAX, channels[channels.length - 1]);
        assertEquals(16, channels.length);
        assertNull(FifteenFourChannelScheme.preset("thread"));

        // Channels are 5 MHz apart, starting from 2405 at channel 11: 2405 + 5 * (26 - 11) = 2480.
        assertEquals(2405, ZigbeeConstants.frequencyMHz(11));
        assertEquals(2480, ZigbeeConstants.frequencyMHz(26));
        assertFalse(ZigbeeConstants.isBroadcastAddress(0xfff7));
        // The broadcast range starts between 0xfff7 and 0xfff8. 0xfff8 itself is described as
        // reserved, a unicast address has no description, and an unlisted reset cause reads
        // Unknown.
        assertTrue(ZigbeeConstants.isBroadcastAddress(0xfff8));
        assertNull(ZigbeeConstants.broadcastDescription(0x1234));
        assertEquals("Broadcast: Routers and coordinators", ZigbeeConstants.broadcastDescription(0xfffc));
        assertEquals("Broadcast: Reserved", ZigbeeConstants.broadcastDescription(0xfff8));
        assertEquals("Watchdog", ZigbeeConstants.resetCause(3));
        assertEquals("Unknown", ZigbeeConstants.resetCause(0));
    }
}
