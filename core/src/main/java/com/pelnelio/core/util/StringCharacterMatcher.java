/*
 * Matches a byte at a position if any of the given equal-length strings has that character there.
 */
package com.pelnelio.core.util;

public class StringCharacterMatcher implements ICharacterMatcher
{
    private final String[] strings;
    private int len= -1;
    public StringCharacterMatcher(String ... strings)
    {
        for (int i= 0; i < strings.length; i++)
        {
            // The length comes from the first string. With no strings it stays -1, so isByteAt
            // always returns false.
            if (len == -1) len= strings[i].length();
            else if (strings[i].length() != len) throw new IllegalArgumentException("Strings must have same length");
        }
        this.strings= strings;
    }

    @Override
    public boolean isByteAt(int index, byte ch)
    {
        if ((len < 0) || (index < 0) || (index >= len)) return false;
        for (String string : strings)
        {
            // The cast keeps only the low eight bits of the char.
            if ((byte) string.charAt(index) == ch) return true;
        }
        return false;
    }

    @Override
    public int length()
    {
        return len;
    }
}
