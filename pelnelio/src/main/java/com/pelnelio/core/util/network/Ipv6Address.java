/*
 * Holds a 16-byte IPv6 address together with a context byte and a count of leading bytes that are
 * unknown. Addresses are built either by parsing colon-hex text or from a short or partial byte
 * value with a context id. For a context-based value, the missing leading bytes stay zero and are
 * marked undefined. format() prints the defined bytes, with a context prefix where bytes are
 * undefined. The match methods compare only the defined bytes, via collapsedAddress().
 */
package com.pelnelio.core.util.network;

import com.pelnelio.java.utils.FrameUtil;
import com.pelnelio.java.utils.LangUtilities;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * This class is used to parse, format and compare IPv6 addresses,<br />
 * including context-based addresses with undefined leading bytes.<br />
 *
 */
public class Ipv6Address implements Serializable
{

	private static final long serialVersionUID = -3589829618105512124L;

	private static final String CONTEXT_BASED_SYMBOL = "-";

	// Data
	private byte context = -1;
	/**
	 * Always 16 bytes; partial values are right-aligned into it, so the defined bytes are the
	 * trailing 16 - undefinedPrefixSize bytes. address() hands out this same array, so writes by
	 * callers change the instance.
	 */
	private final byte[] address = new byte[16];

	//
	// Number of leading bytes of the address that are undefined.
	//
	private int undefinedPrefixSize;

	/**
	 * Six bytes that sit between the 64-bit prefix and a 2-byte short id, so a short id becomes a
	 * full 8-byte interface id; matchesShortId looks for the same pattern.
	 */
	private final static byte[] SHORT_ID_INFIX =
	{ 0, 0, 0, -1, -2, 0 };

	private final static byte[] FE80_PREFIX =
	{ -2, -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public Ipv6Address(String address) throws ParseException
	{
		Arrays.fill(this.address, (byte) 0);

		int doubleColon = address.indexOf("::");
		if (doubleColon != -1)
		{
			String before = address.substring(0, doubleColon);
			String after = address.substring(doubleColon + 2);

			// An empty side becomes "0" so split yields one zero group, e.g. "::1" parses as
			// before "0", after "1".
			if (before.length() == 0)
			{
				before = "0";
			}
			if (after.length() == 0)
			{
				after = "0";
			}

			String[] beforeSplit = before.split(Pattern.quote(":"));
			String[] afterSplit = after.split(Pattern.quote(":"));

			int index = 0;

			for (String b : beforeSplit)
			{
				int n = LangUtilities.parseHexInt(b);
				this.address[2 * index] = (byte) ((n >> 8) & 0xff);
				this.address[2 * index + 1] = (byte) (n & 0xff);
				index++;
			}

			// The groups after "::" are right-aligned: for "fe80::1" index starts at 7, so the "1"
			// group fills bytes 14-15 and the gap keeps the zeros from the fill.
			index = 8 - afterSplit.length;
			for (String a : afterSplit)
			{
				int n = LangUtilities.parseHexInt(a);
				this.address[2 * index] = (byte) ((n >> 8) & 0xff);
				this.address[2 * index + 1] = (byte) (n & 0xff);
				index++;
			}
		}
		else
		{
			String[] split = address.split(Pattern.quote(":"));

			// Without "::" all eight groups must be present.
			if (split.length != 8)
			{
				throw new ParseException("Invalid address:" + address, -1);
			}

			for (int i = 0; i < 8; i++)
			{
				int n = LangUtilities.parseHexInt(split[i]);

				this.address[2 * i] = (byte) ((n >> 8) & 0xff);
				this.address[2 * i + 1] = (byte) (n & 0xff);
			}

		}
	}

	/**
	 * A context of -1 builds a full link-local address; any other context keeps only the given
	 * bytes and marks the rest undefined.
	 */
	public Ipv6Address(byte[] value, byte contextId)
	{
		this.context = contextId;

		if (isStateless())
		{
			System.arraycopy(FE80_PREFIX, 0, address, 0, FE80_PREFIX.length);
			if (value.length == 2)
			{
				System.arraycopy(SHORT_ID_INFIX, 0, address, 8, SHORT_ID_INFIX.length);
			}
			System.arraycopy(value, 0, address, 16 - value.length, value.length);
			undefinedPrefixSize = 0;
		}
		else
		{
			byte[] actual;
			if (value.length == 2)
			{
				actual = new byte[8];
				System.arraycopy(SHORT_ID_INFIX, 0, actual, 0, SHORT_ID_INFIX.length);
				System.arraycopy(value, 0, actual, 6, 2);
			}
			else
			{
				actual = value;
			}

			//
			// Prefixing with -
			//
			Arrays.fill(address, 0, 16 - actual.length, (byte) 0);
			System.arraycopy(actual, 0, address, 16 - actual.length, actual.length);
			// For a 2-byte value this is 8, since the value was widened to 8 bytes with the infix;
			// a 3-byte value leaves 13.
			undefinedPrefixSize = 16 - actual.length;
		}
	}

	public boolean isStateless()
	{
		return context == -1;
	}

	public boolean isContextBased()
	{
		return context >= 0;
	}

	public byte[] address()
	{
		return address;
	}

	@Override
	public String toString()
	{
		return format();
	}

	public String format()
	{
		boolean hadUndefinedBytes = false;

		String[] fields = new String[8];

		for (int i = 0; i < 8; i++)
		{
			// Each field covers bytes 2i and 2i+1; with 13 undefined bytes, fields 0-5 are "-" and
			// field 6 shows only its low byte after a "-".
			if (undefinedPrefixSize > 2 * i + 1)
			{
				fields[i] = CONTEXT_BASED_SYMBOL;
				hadUndefinedBytes = true;
			}
			else if (undefinedPrefixSize == 2 * i + 1)
			{
				int f = FrameUtil.byteArrayToInt(address, 2 * i + 1, 1, true);
				fields[i] = CONTEXT_BASED_SYMBOL + Integer.toHexString(f);
				hadUndefinedBytes = true;
			}
			else
			{
				int f = FrameUtil.byteArrayToInt(address, 2 * i, 2, true);
				fields[i] = Integer.toHexString(f);
			}
		}

		boolean contextIsShown = context != -1 && hadUndefinedBytes;

		//
		// If we have an address with undefined bytes, then we do not zero shortcut
		// since we output different number of bytes for different address which does
		// not work with the zero shortcut
		//
		int zeroSequenceCounter = 0;
		int largestIndex = 0;
		int largestSoFar = 0;
		// Finds the longest run of "0" fields; the first of equal runs wins because of the strict
		// comparison. For zeros at fields 2-4, largestIndex ends at 4 and largestSoFar at 2.
		if (!contextIsShown)
		{
			for (int i = 0; i < 8; i++)
			{
				if (fields[i].equals("0"))
				{
					if (zeroSequenceCounter > largestSoFar)
					{
						largestIndex = i;
						largestSoFar = zeroSequenceCounter;
					}
					zeroSequenceCounter++;
				}
				else
				{
					zeroSequenceCounter = 0;
				}
			}
		}

		final String CONSECUTIVE_ZERO = ".";

		// Runs of a single zero are left as "0"; longer runs are marked backwards from
		// largestIndex, largestSoFar + 1 fields in all.
		if (largestSoFar > 0 && !contextIsShown)
		{
			for (; largestSoFar >= 0; largestSoFar--)
			{
				fields[largestIndex--] = CONSECUTIVE_ZERO;
			}
		}

		StringBuilder sb = new StringBuilder();

		if (contextIsShown)
		{
			sb.append(contextPrefix(context));
		}

		boolean firstZeroInSequence = true;
		boolean firstOne = true;
		String prefix = "";
		int cnt = 0;
		for (String field : fields)
		{
			// Fields made up entirely of undefined bytes are not printed; the context prefix
			// stands in for them.
			if (cnt++ < undefinedPrefixSize / 2)
			{
				continue;
			}

			if (field.equals(CONSECUTIVE_ZERO))
			{
				if (firstZeroInSequence)
				{
					sb.append("::");
					firstOne = false;
					firstZeroInSequence = false;
					prefix = "";
				}
			}
			else
			{
				// After the context prefix, which already ends in "::", leading "0" fields are
				// dropped until another field has been printed.
				if (!firstOne || !contextIsShown || !"0".equals(field))
				{
					sb.append(prefix);
					sb.append(field);
					prefix = ":";
					firstOne = false;
				}
			}

		}

		return sb.toString();
	}

	public static String contextPrefix(byte context)
	{
		return "[" + Integer.toHexString(context) + "]" + "::";
	}

	private byte[] collapsedAddress()
	{
		byte[] temp = new byte[16 - undefinedPrefixSize];
		for (int i = 0; i < temp.length; i++)
		{
			temp[i] = address[undefinedPrefixSize + i];
		}
		return temp;
	}

	public boolean matchesShortId(int shortId)
	{
		byte[] addr = collapsedAddress();

		if (addr.length == 2)
		{
			// A bare 2-byte id is compared high byte then low byte.
			return addr[1] == (byte) (shortId & 0xff) && addr[0] == (byte) (shortId >> 8);
		}
		else if (addr.length >= 8)
		{
			boolean match = true;
			for (int i = 0; i < SHORT_ID_INFIX.length; i++)
			{
				// For 8 or more bytes the short id must follow the infix in the last 8 bytes.
				if (addr[addr.length - 8 + i] != SHORT_ID_INFIX[i])
				{
					match = false;
					break;
				}
			}

			if (match)
			{
				int ipAddr = FrameUtil.byteArrayToInt(addr, addr.length - 2, 2, true);
				if (ipAddr == shortId)
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean matchesEui64(byte[] eui64)
	{
		if (eui64 == null)
		{
			return false;
		}

		byte[] collapsed = collapsedAddress();
		// Only a fully defined stateless address can have its FE80 prefix stripped; any other
		// address must equal the EUI-64 in full.
		if (isStateless() && collapsed.length == 16)
		{
			// With the FE80 prefix only the last 8 bytes are compared
			boolean match = true;
			for (int i = 0; i < 8; i++)
			{
				if (collapsed[i] != FE80_PREFIX[i])
				{
					match = false;
					break;
				}
			}

			if (match)
			{
				byte[] x = new byte[8];
				System.arraycopy(collapsed, 8, x, 0, 8);
				collapsed = x;
			}
		}

		return Arrays.equals(eui64, collapsed);
	}

	public boolean matches(Ipv6Address address)
	{
		if (address == null)
		{
			return false;
		}

		byte[] mine = collapsedAddress();
		byte[] theirs = address.collapsedAddress();

		// When lengths differ, only the shorter one's bytes are compared against the other's
		// trailing bytes, so a partial address matches any address ending in it.
		if (mine.length < theirs.length)
		{
			// Compare the trailing bytes of both addresses
			boolean match = true;
			for (int i = 0; i < mine.length; i++)
			{
				if (mine[mine.length - 1 - i] != theirs[theirs.length - 1 - i])
				{
					match = false;
					break;
				}
			}
			if (match)
			{
				return true;
			}
		}
		else if (mine.length == theirs.length && theirs.length >= 2)
		{
			// Interpret mine and theirs to be 6LoWPAN network byte arrays
			boolean match = true;
			// At most the last 8 bytes are compared, so equal-length addresses with different
			// leading bytes still match.
			for (int i = 0; i < 8 && i < theirs.length; i++)
			{
				if (mine[mine.length - i - 1] != theirs[theirs.length - i - 1])
				{
					match = false;
					break;
				}
			}
			if (match)
			{
				return true;
			}
		}
		else if (theirs.length < mine.length)
		{
			boolean match = true;
			for (int i = 0; i < theirs.length; i++)
			{
				if (mine[mine.length - 1 - i] != theirs[theirs.length - 1 - i])
				{
					match = false;
					break;
				}
			}
			if (match)
			{
				return true;
			}
		}

		// Reached when the trailing-byte checks fail, or both collapsed arrays are shorter than 2
		// bytes; it then needs all 16 stored bytes to be equal.
		return Arrays.equals(this.address, address.address);
	}

}
