package com.pelnelio.core.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class is designed for situations that contain large arrays containing
 * interval data that accumulates into a larger interval. Relatively flat
 * intervals may be kept without significant loss of precision by ignoring the
 * the lower order bits in the time stamps. This collection offers the ability
 * to compact the data stepwise to adjust memory usage.
 */
public class IntSampler {
	/**
	 * Each entry costs 12 bytes (an 8-byte time plus a 4-byte value), so CHUNK = 1048576 / 12 =
	 * 87381 entries, about 1 MB per growth step.
	 */
	private static final int	CHUNK_IN_KB	= 1024;
	private static final int	CHUNK		= 1024 * CHUNK_IN_KB / 12;
	/**
	 * Index 0 holds Long.MIN_VALUE and index count - 1 holds Long.MAX_VALUE, so real samples sit
	 * at 1..count-2 and lookups never run off either end. Values are running totals.
	 */
	private long []				times;
	private int []				values;
	private int					count;
	/**
	 * The int literal ~0 widens to a long with all 64 bits set, so before any compression only
	 * identical times merge.
	 */
	private long				precisionMask	= ~0;
	private boolean				compressed		= false;

	/**
	 * Compress the samples by removing any adjacent entries that have less
	 * significance than the masked off bits.
	 * 
	 * @param sampleSizeInLSB
	 *            - Number of the bits of least significance to ignore for the
	 *            timestamps when detecting proximity in time. Values below 1
	 *            are ignored.
	 * 
	 */
	public void compressByIgnoringBits(int sampleSizeInLSB) {
		if (sampleSizeInLSB < 1)
			return;
		compressed = true;
		// With sampleSizeInLSB = 3 the mask clears the low 3 bits, so times 8 and 15 share a
		// bucket but 16 does not.
		precisionMask = ~0l << sampleSizeInLSB;
		compressWithCurrentMask();
	}

	public void compressMore() {
		compressed = true;
		// Each call ignores one more low bit, doubling the width of a bucket.
		precisionMask = precisionMask << 1;
		compressWithCurrentMask();
	}

	private void compressWithCurrentMask() {
		// Loop thru the array and delete any so that there is at most 1
		// entry for any given precision value.
		int i = 1;
		int removed = 0;
		// j runs up to the end sentinel so it is carried down too; each kept entry keeps the first
		// time of its bucket.
		for (int j = 2; j <= count - 1; j++) {
			long t0 = times[i];
			long t1 = times[j];
			if (areTimesSame(t0, t1, precisionMask))
				removed = removed + 1;
			else {
				i = i + 1;
				times[i] = times[j];
			}
			// Values are running totals, so the survivor takes the total of the last entry merged
			// into it.
			values[i] = values[j];
		}

		if (removed > 0) {
			int newCount = count - removed;
			long[] newTimes = new long[newCount + CHUNK];
			int[] newValues = new int[newCount + CHUNK];

			// Mark the ends
			newTimes[0] = Long.MIN_VALUE;
			newTimes[newCount - 1] = Long.MAX_VALUE;
			newValues[newCount - 1] = values[newCount - 1];
			newValues[0] = 0;

			System.arraycopy(times, 1, newTimes, 1, newCount - 2);
			System.arraycopy(values, 1, newValues, 1, newCount - 2);
			count = newCount;
			times = newTimes;
			values = newValues;
		}
	}

	public synchronized void dropBefore(long cutoffTime) {
		int cutoffIndex = getIndex(cutoffTime);
		// Index 0 is the sentinel and 1 the first sample, so a cutoff below 2 has nothing to drop.
		if (cutoffIndex < 2) {
			return;
		}

		// Totals are rebased on the value just before the cutoff so the kept samples count from
		// zero.
		int cutoffValue = values[cutoffIndex - 1];
		// Keeps entries cutoffIndex..count-2 plus two sentinels; count = 9 and cutoffIndex = 7
		// give 3: sentinel, entry 7, sentinel.
		int newCount = count - cutoffIndex + 1;
		long[] newTimes = new long[newCount + CHUNK];
		int[] newValues = new int[newCount + CHUNK];

		// Mark the ends
		newTimes[0] = Long.MIN_VALUE;
		newTimes[newCount - 1] = Long.MAX_VALUE;
		newValues[newCount - 1] = values[count - 1] - cutoffValue;
		newValues[0] = 0;

		System.arraycopy(times, cutoffIndex, newTimes, 1, newCount - 2);
		System.arraycopy(values, cutoffIndex, newValues, 1, newCount - 2);

		for (int k = 1; k < newCount - 1; k++) {
			newValues[k] -= cutoffValue;
		}

		count = newCount;
		values = newValues;
		times = newTimes;
	}

	/**
	 * Reports samples with from <= t < to in ascending time order.
	 */
	public void collect(long from, long to, IIntSamplerCollector collector) {
		int i = getIndex(from);
		for (; i < times.length; i++) {
			long t = times[i];
			if (t >= from) {
				if (t >= to) {
					break;
				}

				collector.collect(t, values[i]);
			}
		}
	}

	/**
	 * @return total number of samples stored
	 */
	public int sampleCount() {
		return count - 2;
	}

	public static IntSampler make(ObjectInputStream ois, int reducesTo) throws IOException {
		IntSampler am = new IntSampler();
		am.append(ois, reducesTo, true);
		return am;
	}

	public void append(ObjectInputStream ois, int reducesTo) throws IOException {
		append(ois, reducesTo, false);
	}

	/**
	 * To append to an existing or make a new instance when firstTime = true.
	 * Clients can also assume that this will set to a reasonable state for
	 * drawing if an exception is thrown while reading the values.
	 */
	public void append(ObjectInputStream ois, int reducesTo, boolean firstTime) throws IOException {
		int numEntries = ois.readInt();
		if (numEntries > 0) { // An existing file with count
			// The stream holds the whole array as written by write, sentinels included, so it is
			// taken as read, with no spare capacity.
			if (firstTime) {
				this.count = numEntries;
				this.times = new long[numEntries];
				this.values = new int[numEntries];
				for (int i = 0; i < numEntries; ++i) {
					times[i] = ois.readLong();
					values[i] = ois.readInt();
				}
			}
			else { // Appending to an existing sampler
				// The stream holds sentinels and running totals, so only the samples are recorded,
				// each as the increase over the total before it.
				int total = 0;
				for (int i = 0; i < numEntries; ++i) {
					long t = ois.readLong();
					int v = ois.readInt();
					if (i > 0 && i < numEntries - 1)
						record(t, v - total);
					total = v;
				}
			}
		}
		else { // A live file that wasn't closed correctly.
			// A non-positive count means pairs follow until the end marker or any read failure;
			// the failure is swallowed so what was read stays.
			try {
				while (true) {
					long timeL = ois.readLong();
					int valueL = ois.readInt();
					if (timeL == Long.MIN_VALUE && valueL == Integer.MAX_VALUE) {
						break; // Stop reading here.
					}
					record(timeL, valueL);
					// Keeps the sample count at or below reducesTo by widening the time buckets
					// one bit at a time.
					while (sampleCount() > reducesTo)
						compressMore();
				}
			} catch (Exception e) {
			}
		}
	}

	public void write(ObjectOutputStream oos) throws IOException {
		oos.writeInt(count);
		for (int i = 0; i < count; i++) {
			oos.writeLong(times[i]);
			oos.writeInt(values[i]);
		}
	}

	public static IntSampler make() {
		return new IntSampler();
	}

	private IntSampler() {
		times = new long[CHUNK];
		values = new int[CHUNK];
		count = 2;
		times[0] = Long.MIN_VALUE;
		times[1] = Long.MAX_VALUE;
		values[0] = 0;
		values[1] = 0;
	}

	/**
	 * Returns the largest index whose time is <= t; the sentinels keep the result within
	 * 0..count-1.
	 */
	private int getIndex(long t) {
		// Inclusive rules for lookups
		// For initial value, anything BEFORE the first time gets the very first
		// data point. Anything AFTER the last time gets the last data point.
		// For the total, anything from [before the start of data, end-of-data}
		// gets the value at end of data.
		// For a difference, the time spans needed fall in between where we
		// have stored values.
		// For instance, the datum at 295 is at index=7
		// z (keyed by ms of day)
		// i k v
		// 0 Long.MIN_VALUE saturated value for lookups before first
		// 1 0 0
		// 2 24 0
		// 3 115200 1952
		// 4 189262 3122
		// 5 241035 4702
		// 6 266186 4992
		// 7 294985 5637 entry
		// 8 Long.MAX_VALUE saturated value for lookups greater than last

		// A binary search to get the nearest matching time.
		int i0 = 0;
		int i1 = count - 1;
		int i = 0;
		while (i1 > i0) {
			i = (i1 + i0) / 2;
			if (i == i0) { // We can't sub-divide anymore because there is a
							// gap of one entry in the list.
				if (t >= times[i1])
					return i1;
				return i0;
			}
			else {
				if (t >= times[i]) // The point is in the upper half (NOT IN
									// lower half)
					i0 = i;
				else
					i1 = i; // The point is in the lower half
			}
		}
		return i;
	}

	/**
	 * @param t
	 * @return value at the closest sample point before t
	 */
	public int valueAt(long t) {
		int i = getIndex(t);
		return values[i];
	}

	/**
	 * @param t0
	 * @param t1
	 * @return difference between the values at the closest sample points
	 *         before t1 and before t0
	 */
	public int value(long t0, long t1) {
		// Running totals make this the sum recorded for the samples after index i0 up to and
		// including index i1.
		int i0 = getIndex(t0);
		int i1 = getIndex(t1);
		return values[i1] - values[i0];
	}

	public synchronized void clear() {
		times = new long[CHUNK];
		values = new int[CHUNK];
		count = 2;
		times[0] = Long.MIN_VALUE;
		times[1] = Long.MAX_VALUE;
		values[0] = 0;
		values[1] = 0;
	}

	public static boolean areTimesSame(long time0, long time1, long mask) {
		if (((time0 ^ time1) & mask) == 0)
			return true;
		return false;
	}

	private boolean areTimesSame(long t0, long t1) {
		if (!compressed) {
			if (t0 == t1)
				return true;
			return false;
		}
		return areTimesSame(t0, t1, this.precisionMask);
	}

	public synchronized void record(long t, int v) {
		// A sample in the same bucket as the last real sample is added to it in place instead of
		// taking a new entry.
		if (areTimesSame(times[count - 2], t)) {
			values[count - 2] += v;
			values[count - 1] += v;
		} else {
			// Expand the accumulator
			if (count == times.length) {
				int[] newValues = new int[values.length + CHUNK];
				long[] newTimes = new long[times.length + CHUNK];
				System.arraycopy(values, 0, newValues, 0, count);
				System.arraycopy(times, 0, newTimes, 0, count);
				times = newTimes;
				values = newValues;
			}

			// look for a proper place to insert the new value
			int index = count; // By default, append
			// The end sentinel is Long.MAX_VALUE, so this holds for any smaller t; the scan stops
			// just after the last time <= t.
			if (count > 0 && t < times[count - 1]) { // Need to find a proper insert point
				for (index = count; index != 0 && t < times[index - 1]; index--)
					;

				// Move the old data into the new locations.
				for (int i = count; i > index; i--) {
					values[i] = values[i - 1];
					times[i] = times[i - 1];
				}
			}

			// Every value in, and after the insert is incremented by current value and new value.
			if (index > 0)
				values[index] = values[index - 1] + v;
			else
				values[0] = v;

			// Add to all the rest were there are more values to add to
			if (index < values.length - 1)
				for (int i = index + 1; i < values.length; i++)
					values[i] = values[i] + v;

			// Store the new value.
			times[index] = t;
			count = count + 1;
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			sb.append("[").append(times[i]).append(",").append(values[i]).append("]");
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IntSampler))
			return false;
		IntSampler s = (IntSampler) obj;
		if (s.count != count)
			return false;
		for (int i = 0; i < count; i++) {
			if (s.times[i] != times[i])
				return false;
			if (s.values[i] != values[i])
				return false;
		}
		return true;
	}
}
