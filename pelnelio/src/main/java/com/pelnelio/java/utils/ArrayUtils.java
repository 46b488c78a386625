/*
 * Static helpers that return new arrays rather than changing their input. Typed generic arrays are
 * created by reflection from a Class object or from an element's runtime class, and null arrays
 * are mostly treated as empty.
 */
package com.pelnelio.java.utils;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.IntFunction;

/** Type-safe utilities for arrays. Contrary to {@link java.util.Arrays} which
 *  does not allow managing generic arrays. */
public class ArrayUtils
{
	public static <T> boolean contains(T[] array, T obj)
	{
		if(array == null)
			return false;
		for(T e : array)
			if((e == null && obj == null) || (e != null && e.equals(obj)))
				return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] copyAndAppend(T[] arr, T ent)
	{
		if (arr == null)
		{
			// With no array to copy, the new array's component type is the runtime class of ent,
			// so ent must not be null here.
			arr = (T[]) Array.newInstance(ent.getClass(), 1);
			arr[0] = ent;
			return arr;
		}
		else
		{
			T[] newArr = Arrays.copyOf(arr, arr.length + 1);
			newArr[arr.length] = ent;
			return newArr;
		}
	}
    
    @SuppressWarnings("unchecked")
    public static <T> T[] copyAndAppend(T[] arr, T[] ent)
    {
        if (arr == null)
        {
            if (ent == null)
                return null;
            // Either side may be null; the result is a fresh array, or null when both are null.
            return Arrays.copyOf(ent, ent.length);
        }
        else if (ent == null)
        {
            return Arrays.copyOf(arr, arr.length);
        }
        else
        {
            T[] newArr = Arrays.copyOf(arr, arr.length + ent.length);
            System.arraycopy(ent, 0, newArr, arr.length, ent.length);
            return newArr;
        }
    }
    
    public static <T> T firstOf(T[] arr)
    {
        return arr != null && arr.length != 0 ? arr[0] : null;
    }

    @SuppressWarnings("unchecked")
	public static <T> IntFunction<T[]> toArray(Class<? extends T> klass)
	{
		return s->(T[])Array.newInstance(klass, s);
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Class<? extends T> klass, Collection<?> els)
	{
		T[] arr = (T[])Array.newInstance(klass, els.size());
		return els.toArray(arr);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Class<? extends T> klass, Object... els)
	{
		if (els != null)
		{
			T[] arr = (T[]) Array.newInstance(klass, els.length);
			// System.arraycopy checks each element against klass and throws ArrayStoreException on
			// a mismatch.
			System.arraycopy(els, 0, arr, 0, els.length);
			return arr;
		}
		else return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] copyAndRemove(T[] arr, T ent)
	{
		if (arr == null)
			return null;
		else
		{
			for (int idx = 0; idx < arr.length; idx++)
				if(ent.equals(arr[idx]))
				{
					// Only the first match is removed. For [a, b, c] without b, copyOf gives [a,
					// b] and the arraycopy shifts c into index 1, giving [a, c].
					T [] newArr = Arrays.copyOf(arr, arr.length - 1);
					System.arraycopy(arr, idx + 1, newArr, idx, arr.length - idx - 1);
					return newArr;
				}
			// When nothing matches, the same array instance is returned, not a copy.
			return arr;
		}
	}

	public static <T> boolean isEmpty(T[] arr)
	{
		return arr == null || arr.length == 0;
	}
}
