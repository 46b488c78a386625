package com.pelnelio.core.util;

/**
 * Associates a description with an integer value. This provides access methods to choose
 * defaults and create sequences.
 */
public class DescribedValue {
    private final int value;

    private String description = null;

    private final boolean defaultValue;

    public DescribedValue(final int value, final String description) {
        this(value, description, false);
    }

    public DescribedValue(final int value, final String description, final boolean defaultValue) {
        this.value = value;
        this.description = description;
        this.defaultValue = defaultValue;
    }

    /**
     * Each value also fills the format, and none is marked default: createSequence("Channel %d",
     * 11, 12) gives "Channel 11" and "Channel 12".
     */
    public static DescribedValue[] createSequence(final String descriptionFormat, final int... values) {
        final DescribedValue[] arr = new DescribedValue[values.length];
        int index = 0;
        for (int i : values) {
            final String desc = String.format(descriptionFormat, i);
            arr[index++] = new DescribedValue(i, desc);
        }
        return arr;
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }

    public int value() {
        return value;
    }

    @Override
    public String toString() {
        // Returns null when constructed with a null description.
        return description;
    }

    /**
     * Strips the prefix from the enum name if present, then returns the rest with
     * underscores turned into spaces and each word capitalized, the remaining letters
     * lowercase.
     */
    public static String formatEnum(final String prefix, final String enumName) {
        String s = enumName;
        final StringBuilder sb = new StringBuilder();
        if (enumName.startsWith(prefix)) {
            s = enumName.substring(prefix.length());
        }
        // Example: formatEnum("MODE_", "MODE_LOW_POWER") gives "Low Power". The prefix is stripped
        // once, and every underscore becomes a space, so doubled underscores give doubled spaces.
        boolean wordStart = true;
        for (int n = 0; n < s.length(); n++) {
            char c = s.charAt(n);
            if (c == '_') {
                wordStart = true;
                sb.append(' ');
            } else if (wordStart) {
                sb.append(Character.toUpperCase(c));
                wordStart = false;
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

}
