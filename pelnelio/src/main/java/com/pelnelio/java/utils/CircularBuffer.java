package com.pelnelio.java.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A simple dynamic array backed circular buffer.
 *
 * If a size limit is specified, the circular
 * buffer will start overwriting older elements
 * once the limit is exceeded.
 * 
 * <b>This class is not thread safe and must be synchronized externally!</b>
 *
 * @param <T> the element type
 */
public class CircularBuffer<T> implements Iterable<T>
{
	/** Constructs a circular buffer with a specified initial capacity. */
	public CircularBuffer(int initialCapacity)
	{
		// Growth doubles the length; a capacity of 0 grows to 1 on the first add.
		this.initialCapacity = initialCapacity;
		this.buffer = new Object[initialCapacity];
	}

	/** Sets a max size of the inner buffer. */
	public void setMaxSize(int maxSize)
	{
		// Only read when the buffer grows; the current array is not resized here.
		this.maxSize = maxSize;
	}

	/** Gets the max size of the inner buffer. */
	public int getMaxSize()
	{
		return maxSize;
	}

	/** Returns the number of elements in the buffer. */
	public int size()
	{
		return size;
	}

	/**
	 * Appends a new element to the buffer. Returns the element previously
	 * stored in the written slot, which is the overwritten element if the
	 * max size was exceeded.
	 */
	@SuppressWarnings("unchecked")
	public T add(T object)
	{
		T replaced = null;

		// grow the buffer if needed
		if (size == buffer.length && buffer.length < maxSize)
			growBuffer();

		increment();
		// Read after increment: the new last slot holds the oldest element when full. Otherwise it
		// is null, since grown and cleared arrays start empty.
		replaced = (T)buffer[last];

		buffer[last] = object;

		return replaced;
	}

	private boolean increment()
	{
		// Size never exceeds the array length; when full it stays there.
		size = Math.min(size + 1, buffer.length);
		last = getIncrementedIndex(last);

		// When full, last has wrapped onto the oldest slot, so first moves on and the oldest
		// element is dropped.
		if (last == first && size == buffer.length)
		{
			first = getIncrementedIndex(first);
			return false;
		}

		return true;
	}

	private int getIncrementedIndex(int value)
	{
		return value + 1 == buffer.length ? 0 : value + 1;
	}

	private void growBuffer()
	{
		// For example, length 4 with maxSize 6 grows to 6, not 8.
		int newSize = Math.min(Math.max(2 * buffer.length, 1), maxSize);
		Object[] oldBuffer = buffer;
		buffer = new Object[newSize];

		// Growth only happens when full, so contents are either one run or wrapped. For example,
		// length 4 with first 2 and last 1 copies slots 2,3 then 0,1, putting the oldest element
		// at index 0.
		if (first <= last)
		{
			System.arraycopy(oldBuffer, first, buffer, 0, size);
		}
		else
		{
			int firstPartLen = oldBuffer.length - first; 
			System.arraycopy(oldBuffer, first, buffer, 0, firstPartLen);
			System.arraycopy(oldBuffer, 0, buffer, firstPartLen, last + 1);
		}

		first = 0;
		last = size - 1;
	}

	/** Gets an element at a specified index. */
	@SuppressWarnings("unchecked")
	public T get(int index)
	{
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(index);

		// A logical index maps to (first + index) mod length. For example, length 4, first 3,
		// index 2 gives slot 1.
		if (first + index >= buffer.length)
		{
			return (T)buffer[index - (buffer.length - first)];
		}

		return (T)buffer[first + index];
	}

	/** Clears the buffer. */
	public void clear()
	{
		buffer = new Object[initialCapacity];
		first = 0;
		last = -1;
		size = 0;
	}

	@Override
	public Iterator<T> iterator()
	{
		return new Iter();
	}

	private int initialCapacity;
	private Object[] buffer;
	private int first;
	private int last = -1;
	private int size;
	private int maxSize = Integer.MAX_VALUE;

	/** An iterator implementation. */
	public class Iter implements Iterator<T>
	{
		@Override
		public boolean hasNext()
		{
			// Reads the live buffer: adds during iteration change what the cursor sees, and there
			// is no modification check.
			return cursor != CircularBuffer.this.size();
		}

		@Override
		public T next()
		{
			try
			{
				return CircularBuffer.this.get(cursor++);
			}
			catch (IndexOutOfBoundsException e)
			{
				// Turns the out-of-range error from get into the exception the Iterator contract
				// requires.
				throw new NoSuchElementException();
			}
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		private int cursor;
	}
}
