/*
 * Set-style comparison of two collections, where null counts as empty.
 */
package com.pelnelio.java.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Utilities for various collections
 */
public final class CollectionUtils
{
	public static <T>  boolean sameContent(Collection<T> input1, Collection<T> input2)
	{
		if(input1 == input2)
			return true;
		if(input1 == null)
			return input2 == null || input2.isEmpty();
		if(input2 == null)
			return input1.isEmpty();
		// Non-sets are copied to HashSets, so order and duplicates are ignored: [a, a, b] and [b,
		// a] compare equal.
		if(false == input1 instanceof Set)
			input1 = new HashSet<>(input1);
		if(false == input2 instanceof Set)
			input2 = new HashSet<>(input2);
		if(input1.size() != input2.size())
			return false;
		return input1.containsAll(input2);
	}
}
