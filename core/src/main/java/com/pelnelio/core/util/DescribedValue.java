package com.pelnelio.core.util;

/**
 * DescribedValue is used to build a selection of meanings
 */
public class DescribedValue {

	private final int value;
	private String description = null;
	private final boolean defaultValue;

	/**
	 * Creates a value with description. This constructor creates a non-default value.
	 * @param value The attached value
	 * @param description The string representation of the value
	 */
	public DescribedValue(int value, String description) {
		this(value, description, false);
	}

	/**
	 * Creates a value with description
	 * @param value The attached value
	 * @param description The string representation of the value
	 * @param isDefault Is the value defined as default for a property
	 */
	public DescribedValue(int value, String description, boolean isDefault) {
		this.value = value;
		this.description = description;
		this.defaultValue = isDefault;
	}

	/**
	 * Builds one entry per value, each non-default, with the value as the only format argument.
	 * For example "Channel %d" with 3 and 5 gives "Channel 3" and "Channel 5". No values gives an
	 * empty array.
	 */
	public static DescribedValue[] createSequence(String descriptionFormat, int... values) {
		DescribedValue[] arr = new DescribedValue[values.length];
		int index = 0;
		for (int v : values) {
			String desc = String.format(descriptionFormat, v);
			arr[index++] = new DescribedValue(v, desc);
		}
		return arr;
	}

	/**
	 * Check if the DescribedValue is defined as the default value
	 * @return boolean
	 */
	public boolean isDefaultValue() {
		return defaultValue;
	}

	/**
	 * Get the attached value (integer) of the DescribedValue
	 * @return int
	 */
	public int value() {
		return value;
	}

	/**
	 * Get the string representation (description) of the DescribedValue
	 * @return String
	 */
	@Override
	public String toString() {
		// Returns null when the description was given as null.
		return description;
	}

	/**
	 * Strips the prefix once if present, turns each underscore into a space and capitalizes only
	 * the first letter of each word. For example ("MODE_", "MODE_FAST_SCAN") gives "Fast Scan".
	 * Repeated underscores give repeated spaces.
	 */
	public static String formatEnum(String prefixName, String enumName) {
		if (enumName.startsWith(prefixName)) {
			enumName = enumName.substring(prefixName.length());
		}
		StringBuilder sb = new StringBuilder();
		boolean upperCase = true;
		for (int n = 0; n < enumName.length(); n++) {
			char c = enumName.charAt(n);
			if (c == '_') {
				sb.append(' ');
				upperCase = true;
			} else {
				if (upperCase) {
					sb.append(Character.toUpperCase(c));
					upperCase = false;
				} else {
					sb.append(Character.toLowerCase(c));
				}
			}
		}
		return sb.toString();
	}
}
