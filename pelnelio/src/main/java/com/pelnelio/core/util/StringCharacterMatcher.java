/*
 * Checks whether a byte equals the character at one position in any of several strings of equal
 * length.
 */
package com.pelnelio.core.util;

public class StringCharacterMatcher implements ICharacterMatcher {

	
	private final String[] strings;
	private int len = -1;
	
	public StringCharacterMatcher(String...strings) {
		for (int i=0;i<strings.length;i++) {
			// len stays -1 when no strings are given, which makes isByteAt always return false.
			if (len == -1) {
				len = strings[i].length();
			} else if (strings[i].length() != len) {
				throw new IllegalArgumentException("Strings must have same length");
			}
		}
		this.strings = strings;
	}
	
	@Override
	public boolean isByteAt(int index, byte ch) {
		if (len < 0 || index < 0 || index >= len) {
			return false;
		}
		for (String s : strings) {
			// The char is narrowed to its low 8 bits before the comparison.
			if (((byte)s.charAt(index)) == ch) {
				return true;
			}
		}
		return false;
	}
		
	@Override
	public int length() {
		return len;
	}


	
}
