/*
 * Static helpers for 802.15.4/Zigbee values: channel range and frequency, broadcast addresses and
 * their labels, and reset-cause names.
 */
package com.pelnelio.core.util.network;

public class ZigbeeConstants {
	// 802.15.4 specifies 16 channels in the 2.4GHz band

	// First and last channel number
	public static final int CHANNEL_INVALID = 0;

	public static final int CHANNEL_MIN = 11;
	public static final int CHANNEL_MAX = 26;

	public static final int BROADCAST_PAN_ID = 0xFFFF;
	
	private ZigbeeConstants() {
	}

	// Channels start at 2405 MHz and are 5 MHz apart
	public static final int frequencyMHz(int channel) {
		// Channel 11 gives 2405 MHz and channel 26 gives 2480; the channel is not range-checked.
		return 2405 + (channel - CHANNEL_MIN) * 5;
	}

	public static boolean isBroadcastAddress(int address) {
		// Any value from 0xFFF8 up counts as broadcast, including values above 0xFFFF.
		return address > 0xFFF7;
	}
	
	public static String broadcastDescription(int address) {
		if (address <= 0xFFF7) {
			return null;
		}
		
		switch (address) {
		case 0xFFFF:
			return "Broadcast: All devices";
		case 0xFFFD:
			return "Broadcast: RX On When Idle";
		case 0xFFFC:
			return "Broadcast: Routers and coordinators";
		case 0xFFFB:
			return "Broadcast: Low power routers";
		}
		// Broadcast values without a label here, such as 0xFFFE or 0xFFF8, are reported as
		// reserved.
		return "Broadcast: Reserved";
	}

	public static String resetCause(int resetCause) {
		switch (resetCause) {
		case 0x01:
			return "External";
		case 0x02:
			return "Power-on";
		case 0x03:
			return "Watchdog";
		case 0x04:
			return "Brown-out";
		case 0x05:
			return "Jtag";
		case 0x06:
			return "Assert";
		case 0x07:
			return "Rstack";
		case 0x08:
			return "Cstack";
		case 0x09:
			return "Bootloader";
		case 0x0A:
			return "Rollover";
		case 0x0B:
			return "Software";
		case 0x0C:
			return "Protection fault";
		}
		// Codes outside 0x01-0x0C fall through to here.
		return "Unknown";
	}
}
