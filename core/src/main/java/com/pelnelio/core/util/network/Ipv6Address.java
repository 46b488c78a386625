package com.pelnelio.core.util.network;

import com.pelnelio.java.utils.FrameUtil;
import com.pelnelio.java.utils.LangUtilities;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * <p>Class that represents an IPv6 address. The address is represented in an
 * 8 hextet IPv6 style, either absolute or compressed with two colons.</p>
 *
 */
public class Ipv6Address implements Serializable {
	
	private static final long serialVersionUID = -3589829618105512124L;
	//--------------------------------------------------------------------------------
	// Private constants
	private static final String CONTEXT_BASED_SYMBOL = "-";
	
	//--------------------------------------------------------------------------------
	// Private variables
	private byte context = -1;
	/**
	 * Always 16 bytes, most significant hextet first. For a context-based address the leading
	 * undefinedPrefixSize bytes stay zero.
	 */
	private final byte[] address = new byte[16];
	/**
	 * Number of leading bytes not known locally. It is 0 when stateless and 8 for an 8-byte
	 * context-based value. format prints these bytes as "-" and the matchers skip them.
	 */
	private int undefinedPrefixSize;
	
	//--------------------------------------------------------------------------------
	// Static variables and methods

	private static final byte[] SHORT_ID_INFIX;
	private static final byte[] FE80_PREFIX;

	static {
		// Bytes 00 00 00 ff fe 00. Followed by a 2-byte short id, they form the interface
		// identifier 0000:00ff:fe00:XXXX.
		byte[] infix = new byte[6];
		infix[3] = (byte)0xff;
		infix[4] = (byte)0xfe;
		SHORT_ID_INFIX = infix;
		
		// fe80 followed by zeros. Only the first 8 bytes are checked in matchesEui64.
		byte[] prefix = new byte[16];
		prefix[0] = (byte)0xfe;
		prefix[1] = (byte)0x80;
		FE80_PREFIX = prefix;
	}
	
	//--------------------------------------------------------------------------------
	// Public API

	/**
	 * <p>Constructor that takes a string representation of an IPv6 address
	 * (IPv6 hextet format, absolute or compressed, without prefixes)</p>
	 * 
	 * @param address - The IPv6 address string
	 * @throws ParseException	If the string could not be parsed
	 */
	public Ipv6Address(String address) throws ParseException {
		Arrays.fill(this.address, (byte)0);
		int doubleColon = address.indexOf("::");
		if (doubleColon != -1) {
			String part1 = address.substring(0, doubleColon);
			String part2 = address.substring(doubleColon + 2);
			// An empty side, as in "::1", parses as a single zero hextet.
			if (part1.length() == 0) {
				part1 = "0";
			}
			if (part2.length() == 0) {
				part2 = "0";
			}
			
			String[] hextets1 = part1.split(Pattern.quote(":"));
			String[] hextets2 = part2.split(Pattern.quote(":"));
			
			int index = 0;
			for (String s : hextets1) {
				int n = LangUtilities.parseHexInt(s);
				this.address[2 * index] = (byte)((n >> 8) & 0xff);  
				this.address[2 * index + 1] = (byte)(n & 0xff);
				index++;
			}
			
			// Hextets after "::" are right-aligned, and the skipped ones stay zero. For example,
			// "fe80::1:2" puts fe80 in hextet 0 and 1 and 2 in hextets 6 and 7.
			index = 8 - hextets2.length;
			for (String s : hextets2) {
				int n = LangUtilities.parseHexInt(s);
				this.address[2 * index] = (byte)((n >> 8) & 0xff);  
				this.address[2 * index + 1] = (byte)(n & 0xff);
				index++;
			}
		} else {
			String[] chunk = address.split(Pattern.quote(":"));
			// Without "::", exactly eight hextets are required.
			if (chunk.length != 8) {
				throw new ParseException("Invalid address:" + address, -1);
			}
			for (int i = 0; i < 8; i++) {
				int n = LangUtilities.parseHexInt(chunk[i]);
				this.address[2 * i] = (byte)((n >> 8) & 0xff);  
				this.address[2 * i + 1] = (byte)(n & 0xff);
			}
		}
	}
	
	/**
	 * <p>Constructor that takes a MAC id or short id and an optional context. If the
	 * context is not set (-1) the address will be set stateless. If it is set (>=0)
	 * the address will be set context based.</p>
	 * 
	 * @param value - The MAC id or short id, either 2 or 8 bytes
	 * @param context - An option context, or -1.
	 */
	public Ipv6Address(byte[] value, byte context) {
		this.context = context;
		// Any context other than -1, even another negative value, takes the context-based branch.
		if (isStateless()) {
			System.arraycopy(FE80_PREFIX, 0, address, 0, FE80_PREFIX.length);
			if (value.length == 2) {
				// A 2-byte short id gets the infix at bytes 8-13, so the id lands in bytes 14-15.
				// An 8-byte value fills bytes 8-15 directly.
				System.arraycopy(SHORT_ID_INFIX, 0, address, 8, SHORT_ID_INFIX.length);
			}
			System.arraycopy(value, 0, address, 16 - value.length, value.length);
			undefinedPrefixSize = 0;
		} else {
			byte[] chunk;
			if (value.length == 2) {
				chunk = new byte[8];
				System.arraycopy(SHORT_ID_INFIX, 0, chunk, 0, SHORT_ID_INFIX.length);
				System.arraycopy(value, 0, chunk, 6, 2);
			} else {
				chunk = value;
			}
			Arrays.fill(address, 0, 16 - chunk.length, (byte)0);
			System.arraycopy(chunk, 0, address, 16 - chunk.length, chunk.length);
			// For example, short id 0x1234 with context 2 ends in 00 00 00 ff fe 00 12 34, with 8
			// undefined leading bytes.
			undefinedPrefixSize = 16 - chunk.length;
		}
	}
	
	/**
	 * <p>Query if this address is 'statless'.</p>
	 * 
	 * @return 'true' if the address is stateless, otherwise 'false'.
	 */
	public boolean isStateless() {
		if (context == -1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * <p>Query if this address is contex based.</p>
	 * 
	 * @return 'true' if the address is context based, otherwise 'false'.
	 */
	public boolean isContextBased() {
		if (context >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * <p>Get the internal structure of the address, always 16 bytes.</p>
	 * 
	 * @return A 16 byte array representing the address.
	 */
	public byte[] address() {
		// This returns the internal array itself, so writes through it change this address.
		return address;
	}
	
	/**
	 * <p>Get a string representation of this address.</p>
	 * 
	 * @return The address as a String.
	 */
	@Override
	public String toString() {
		return format();
	}
	
	/**
	 * <p>Get a string representation of this address.</p>
	 * 
	 * @return The address as a String.
	 */
	public String format() {
		
		boolean hadUndefinedBytes = false;
		
		String[] s = new String[8];
		for (int i = 0; i < 8; i++) {
			// A fully undefined hextet prints as "-". One with only its high byte undefined prints
			// "-" followed by its low byte.
			if (undefinedPrefixSize > (2 * i) + 1) {
				s[i] = CONTEXT_BASED_SYMBOL;
				hadUndefinedBytes = true;
			}
			else if (undefinedPrefixSize == (2 * i) + 1) {
				int i0 = FrameUtil.byteArrayToInt(address, (2 * i) + 1, 1, true);
				s[i] = CONTEXT_BASED_SYMBOL + Integer.toHexString(i0);
				hadUndefinedBytes = true;
			}
			else {
				int i0 = FrameUtil.byteArrayToInt(address, 2 * i, 2, true);
				s[i] = Integer.toHexString(i0);
			}
		}
		
		// When the context prefix is shown, zero compression is skipped.
		boolean contextIsShown = (context != -1 && hadUndefinedBytes);
		
		//
		// Find the longest sequence of consecutive zeros (remembering its last index)
		//
		int count = 0;
		// countMax ends as the longest run length minus one, and endMax as that run's last index.
		// Because the test is strict, the earliest of equal runs wins, and a lone zero is never
		// compressed. For example, fe80:0:0:0:0:0:0:1 gives countMax 5 and endMax 6.
		int endMax = 0, countMax = 0;
		if (!contextIsShown) {
			for (int i = 0; i < 8; i++) {
				if (s[i].equals("0")) {
					if (count > countMax) {
						countMax = count;
						endMax = i;
					}
					count++;
				}
				else {
					count = 0;
				}
			}
		}
		
		//
		// Compress sequence of consecutive zeros
		//
		final String CONSECUTIVE_ZERO = ".";
		if (countMax > 0 && !contextIsShown) {
			int i0 = endMax;
			// Marks countMax+1 hextets, ending at endMax.
			while (countMax >= 0) {
				s[i0--] = CONSECUTIVE_ZERO;
				countMax--;
			}
		}
		
		//
		// Output
		//
		
		StringBuilder sb = new StringBuilder();
		
		// For example, context 2 with short id 0x1234 prints "[2]::ff:fe00:1234". The leading "0"
		// hextet is dropped by the skip below.
		if (contextIsShown) {
			sb.append(contextPrefix(context));
		}
		
		boolean first = true;
		boolean firstZero = true;
		String prefix = "";
		int i = 0;
		for (String hextet : s) {
			// Hextets wholly inside the undefined prefix are left out. With an odd prefix size,
			// the half-defined hextet is still printed.
			if (i++ >= undefinedPrefixSize / 2) {
				if (CONSECUTIVE_ZERO.equals(hextet)) {
					if (firstZero) {
						// Only the first marked hextet emits "::". Clearing the prefix avoids a
						// colon directly after it.
						sb.append("::");
						first = false;
						firstZero = false;
						prefix = "";
					}
				} else if (first && contextIsShown && "0".equals(hextet)) {
					// Skip leading zeros after the context prefix, which already ends in "::"
				} else {
					sb.append(prefix);
					sb.append(hextet);
					prefix = ":";
					first = false;
				}
			}
		}
		
		return sb.toString();
	}
	
	public static String contextPrefix(byte context) {
		return "[" + Integer.toHexString(context) + "]::";
	}
	
	/**
	 * Holds the bytes after the undefined prefix: 16 when stateless, 8 for an 8-byte context-based
	 * value.
	 */
	private byte[] collapsedAddress() {
		byte[] a = new byte[16 - undefinedPrefixSize];
		for (int i = 0; i < a.length; i++) {
			a[i] = address[undefinedPrefixSize + i];
		}
		return a;
	}
	
	public boolean matchesShortId(int shortId) {
		byte[] ipAddr = collapsedAddress();

		if (ipAddr.length == 2) {
			if (ipAddr[1] == (byte)(shortId & 0xff) && ipAddr[0] == (byte)(shortId >> 8)) {
				return true;
			} else {
				return false;
			}
		}
		else if (ipAddr.length >= 8) {
			// The last 8 bytes must be the infix followed by shortId.
			boolean match = true;
			for (int i = 0; i < SHORT_ID_INFIX.length; i++) {
				if (ipAddr[ipAddr.length - 8 + i] != SHORT_ID_INFIX[i]) {
					match = false;
					break;
				}
			}
			if (match) {
				int ipAddrInt = FrameUtil.byteArrayToInt(ipAddr, ipAddr.length - 2, 2, true);
				if (ipAddrInt == shortId) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean matchesEui64(byte[] eui64) {
		if (eui64 == null) {
			return false;
		}
		
		byte[] ipAddr = collapsedAddress();
		
		// A stateless fe80 address is compared only on its last 8 bytes, so it matches the EUI-64
		// it was built from.
		if (isStateless() && ipAddr.length == 16) {
			boolean match = true;
			for (int i = 0; i < 8; i++) {
				if (ipAddr[i] != FE80_PREFIX[i]) {
					match = false;
					break;
				}
			}
			if (match) {
				byte[] tmp = new byte[8];
				System.arraycopy(ipAddr, 8, tmp, 0, 8);
				ipAddr = tmp;
			}
		}
		
		return Arrays.equals(eui64, ipAddr);
	}
	
	public boolean matches(Ipv6Address address) {
		if (address == null) {
			return false;
		}
		
		byte[] ipAddr = collapsedAddress();
		byte[] otherIpAddr = address.collapsedAddress();
		
		// Addresses match when the shorter one's bytes equal the tail of the longer one's.
		if (ipAddr.length < otherIpAddr.length) {
			
			boolean match = true;
			for (int i = 0; i < ipAddr.length; i++) {
				if (ipAddr[ipAddr.length - 1 - i] != otherIpAddr[otherIpAddr.length - 1 - i]) {
					match = false;
					break;
				}
			}
			if (match) {
				return true;
			}
		}
		else if (ipAddr.length == otherIpAddr.length && otherIpAddr.length >= 2) {
			
			boolean match = true;
			for (int i = 0; i < 8 && i < otherIpAddr.length; i++) {
				if (ipAddr[ipAddr.length - i - 1] != otherIpAddr[otherIpAddr.length - i - 1]) {
					match = false;
					break;
				}
			}
			if (match) {
				return true;
			}
		}
		else if (otherIpAddr.length < ipAddr.length) {
			
			boolean match = true;
			for (int i = 0; i < otherIpAddr.length; i++) {
				if (ipAddr[ipAddr.length - 1 - i] != otherIpAddr[otherIpAddr.length - 1 - i]) {
					match = false;
					break;
				}
			}
			if (match) {
				return true;
			}
		}
		
		// This fallback requires all 16 bytes to be equal, including the zeroed undefined prefix.
		return Arrays.equals(this.address, address.address);
	}
}
