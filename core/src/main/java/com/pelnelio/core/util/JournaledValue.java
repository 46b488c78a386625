package com.pelnelio.core.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A JournaledValue is used to store a sequence of values as they change over
 * some kind of time basis. It provides fast 0(log(n)) lookups. It's the easiest
 * way to track state over time.
 */
public class JournaledValue<T> implements Serializable
{
	private static final long serialVersionUID= 5904063656538524641l;

	private static final int INITIAL_SIZE= 50;
	private static final int INCREMENT_SIZE= 50;
	/**
	 * Times stay in ascending order; entry i holds the value in effect from times[i] until the
	 * next entry.
	 */
	private              long[] times= null;
	private       Object[] values= null;
	private final T name;
	private int size= 0;

	public JournaledValue(T name, long startTime, Object initialValue)
	{
		this(name, startTime, initialValue, INITIAL_SIZE);
	}

	public JournaledValue(T name, long startTime, Object initialValue, int initialSize)
	{
		if (initialSize < 1) initialSize= INITIAL_SIZE;
		this.name= name;
		times= new long[initialSize];
		values= new Object[initialSize];
		times[0]= startTime;
		values[0]= initialValue;
		size= 1;
	}

	public synchronized void dropBefore(long time)
	{
		// The entry in effect at time is kept, so get(time) returns the same value after the drop.
		int inEffectIndex= indexOf(time);
		if (inEffectIndex < 1) return;
		int newSize= size - inEffectIndex;
		long[] newTimes= new long[newSize + INCREMENT_SIZE];
		Object[] newValues= new Object[newSize + INCREMENT_SIZE];
		System.arraycopy(times, inEffectIndex, newTimes, 0, newSize);
		System.arraycopy(values, inEffectIndex, newValues, 0, newSize);
		times= newTimes;
		values= newValues;
		size= newSize;
	}

	/**
	 * Linear scan; returns Long.MIN_VALUE when no entry is at or before time.
	 */
	public synchronized long lastEntryTime(long time)
	{
		long ret= Long.MIN_VALUE;
		for (int i= 0; i < size; i++)
		{
			if (time < times[i])
			{
				return ret;
			}
			ret= times[i];
		}
		return ret;
	}

	public boolean equals(long time, Object value)
	{
		Object o= get(time);
		if (o == null) return false;
		return o.equals(value);
	}

	public void assimilate(JournaledValue<?> journal)
	{
		// Assimilating itself would only enter its own entries again.
		if (journal == this) return;
		// The entries are copied under the journal's lock, then entered under this one's.
		long[] journalTimes;
		Object[] journalValues;
		synchronized (journal)
		{
			journalTimes= Arrays.copyOf(journal.times, journal.size);
			journalValues= Arrays.copyOf(journal.values, journal.size);
		}
		for (int i= 0; i < journalTimes.length; i++)
		{
			enter(journalTimes[i], journalValues[i]);
		}
	}

	public synchronized void enter(long time, Object value)
	{
		if (size >= times.length)
		{
			int newSize= times.length + INCREMENT_SIZE;
			long[] newTimes= new long[newSize];
			Object[] newValues= new Object[newSize];
			System.arraycopy(times, 0, newTimes, 0, size);
			System.arraycopy(values, 0, newValues, 0, size);
			times= newTimes;
			values= newValues;
		}
		times[size]= time;
		values[size]= value;
		// size is still the old count here, so repositionLast searches only the earlier entries.
		if (times[size] < times[size - 1])
		{
			repositionLast();
		}
		size++;
	}

	private void repositionLast()
	{
		long t= times[size];
		Object o= values[size];
		// The new entry goes after the last entry with time <= t, so equal times keep their order
		// of entry; index -1 puts it first.
		int index= indexOf(t);
		System.arraycopy(times, index + 1, times, index + 2, size - index - 1);
		System.arraycopy(values, index + 1, values, index + 2, size - index - 1);
		times[index + 1]= t;
		values[index + 1]= o;
	}

	private int indexOf(long t)
	{
		if ((size == 0) || (t < times[0]))
		{
			return -1;
		}

		if (t >= times[size - 1]) return size - 1;

		// A binary search to get the nearest matching time.
		int i0= 0;
		int i1= size - 1;
		int i= 0;
		while (i1 > i0)
		{
			i= (i1 + i0) / 2;
			if (i == i0)
			{ // We can't sub-divide anymore because there is a
				// gap of one entry in the list.
				if (t >= times[i1]) return i1;
				return i0;
			}
			else
			{
				if (t >= times[i]) // The point is in the upper half (NOT IN
					// lower half)
					i0= i;
				else
					i1= i; // The point is in the lower half
			}
		}
		return i;
	}

	public synchronized int entries(long time)
	{
		// Number of entries at or before time; 0 before the first entry.
		return 1 + indexOf(time);
	}

	public synchronized Object get(long time)
	{
		int index= indexOf(time);
		if (index == -1) return null;
		return values[index];
	}

	public int size()
	{
		return size;
	}

	public T name()
	{
		return name;
	}

	public synchronized Object getValue(int index)
	{
		return values[index];
	}

	public synchronized long getTime(int index)
	{
		return times[index];
	}

	@Override
	public String toString()
	{
		StringBuilder sb= new StringBuilder();
		for (int i= 0; i < size; i++)
		{
			sb.append("[").append(String.valueOf(values[i])).append("@").append(times[i]).append("]");
		}
		return sb.toString();
	}

}
