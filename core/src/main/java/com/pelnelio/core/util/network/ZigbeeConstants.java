/*
 * Static Zigbee helpers that map channels to frequencies, test and label broadcast network
 * addresses, and name reset-cause codes; the private constructor blocks instantiation.
 */
package com.pelnelio.core.util.network;

public class ZigbeeConstants {
	public static final int BROADCAST_PAN_ID = 0xffff;
	public static final int CHANNEL_INVALID = 0x0;
	public static final int CHANNEL_MIN = 11;
	public static final int CHANNEL_MAX = 26;

	private ZigbeeConstants() {
	}

	/**
	 * Channels are 5 MHz apart from 2405 MHz at CHANNEL_MIN, e.g. channel 26 gives 2405 + 15*5 =
	 * 2480; no range check is made.
	 */
	public static final int frequencyMHz(int channel) {
		return 2405 + ((channel - CHANNEL_MIN)*5);
	}
	
	public static boolean isBroadcastAddress(int nwkAddressOfDistantNode) {
		// Addresses 0xfff8 through 0xffff (above 65527) count as broadcast.
		if (nwkAddressOfDistantNode > 65527) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String broadcastDescription(int nwkAddressOfDistantNode) {
		// Same threshold as isBroadcastAddress; unlisted broadcast values such as 0xfff8 fall to
		// "Reserved".
		if (nwkAddressOfDistantNode <= 65527) {
			return null;
		} else {
			switch(nwkAddressOfDistantNode) {
			case 0xffff:
				return "Broadcast: All devices";
			case 0xfffc:
				return "Broadcast: Routers and coordinators";
			case 0xfffd:
				return "Broadcast: RX On When Idle";
			case 0xfffb:
				return "Broadcast: Low power routers";
			default:
				return "Broadcast: Reserved";
			}
		}
	}

    public static String resetCause(int resetCause) {
    	switch(resetCause) {
    	case 1:
    		return "External";
    	case 2:
    		return "Power-on";
    	case 3:
    		return "Watchdog";
    	case 4:
    		return "Brown-out";
    	case 5:
    		return "Jtag";
    	case 6:
    		return "Assert";
    	case 7:
    		return "Rstack";
    	case 8:
    		return "Cstack";
    	case 9:
    		return "Bootloader";
    	case 10:
    		return "Rollover";
    	case 11:
    		return "Software";
    	case 12:
    		return "Protection fault";
    	// Codes outside 1..12, including 0 and negatives, give "Unknown".
    	default:
    		return "Unknown";
    	}
    }
}
