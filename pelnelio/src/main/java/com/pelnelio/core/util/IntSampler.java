package com.pelnelio.core.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Holds cumulative values keyed by time in parallel sorted arrays. times[0] is a Long.MIN_VALUE
 * sentinel and the last used slot is a Long.MAX_VALUE sentinel. values[i] is the sum of all
 * recorded values with time up to times[i].
 */
public class IntSampler
{
    public static IntSampler make()
    { return new IntSampler(); }

    private static final int CHUNK_IN_KB = 1024;
    /**
     * One chunk of a long plus an int per entry: 87381 * 12 = 1,048,572 bytes, about 1MB.
     */
    private static final int CHUNK = 87381;

    private long[] times; // stored as long
    private int[] values; // stored as int
    private int count;

    private long precisionMask = -1;

    private boolean compressed = false;

    /**
     * Ignore n number of least significant bits in the time when comparing times.
     */
    public void compressByIgnoringBits(final int n)
    {
        if (n < 1)
            return;

        compressed = true;

        // With n = 3 the mask is ~7. Times 16 and 23 then compare equal, while 23 and 24 do not.
        precisionMask = -1L << n;
        compressWithCurrentMask();
    }


    /**
     * Ignore one more least significant bit in the time when comparing times.
     */
    public void compressMore()
    {
        compressed = true;

        // precisionMask starts at -1, so the first call ignores the lowest bit and each further
        // call one more.
        precisionMask <<= 1;
        compressWithCurrentMask();
    }

    private void compressWithCurrentMask()
    {
        int currentAggregator = 1; // leave room for time0, which is Long.MIN_VALUE, and is reserved
        int dropped = 0;
        for (int currentIndex = 2; // leave room for time0 and time1, which is Long.MAX_VALUE, both reserved
             currentIndex <= count-1;
             currentIndex++)
        {
            final long tAggregator = times[currentAggregator];
            final long tCurrent = times[currentIndex];

            if (areTimesSame(tAggregator, tCurrent, precisionMask))
            {
                dropped++;
            } else
            {
                currentAggregator++;
                times[currentAggregator] = times[currentIndex];
            }
            // Because values are cumulative, a merged run keeps its last value, so totals at every
            // later time are unchanged.
            values[currentAggregator] = values[currentIndex];
        }

        // resize our arrays to release the dropped entries
        if (dropped > 0)
        {
            // The kept entries already sit in slots 1 to newSize - 1, with the MAX_VALUE sentinel
            // last. Only slots 1 to newSize - 2 are copied, and the sentinels are rewritten.
            int newSize = count - dropped;
            long[] newTimes = new long[newSize + CHUNK];
            int[] newValues = new int[newSize + CHUNK];
            newTimes[0] = Long.MIN_VALUE;
            newTimes[newSize - 1] = Long.MAX_VALUE;
            newValues[newSize - 1] = values[newSize - 1];
            newValues[0] = 0;
            System.arraycopy(times, 1, newTimes, 1, newSize - 2);
            System.arraycopy(values, 1, newValues, 1, newSize - 2);

            count = newSize;
            times = newTimes;
            values = newValues;
        }
    }

    public synchronized void dropBefore(long t)
    {
        /* i is the index in sample.times and sample.sizes such that set.times[i] <= t < set.times[i+1] */
        int index = getIndex(t);

        // Index 0 or 1 means there is no sample before t to drop.
        if (index < 2)
            return;

        // Entries before index are dropped, and the survivors are reduced by the last dropped
        // cumulative value, so sums count from the drop point. Example: MIN, a, b, c, d, MAX with
        // t in [b, c) gives index 2, which leaves MIN, b, c, d, MAX and subtracts values[1].
        int subtractor = values[index - 1];

        int newSize = count - index + 1;
        long[] newTimes = new long[newSize + CHUNK];
        int[] newValues = new int[newSize + CHUNK];
        newTimes[0] = Long.MIN_VALUE;
        newTimes[newSize - 1] = Long.MAX_VALUE;
        newValues[newSize - 1] = values[count - 1] - subtractor;
        newValues[0] = 0;
        System.arraycopy(times, index, newTimes, 1, newSize - 2);
        System.arraycopy(values, index, newValues, 1, newSize - 2);

        // Renormalize
        for (int i = 1; i < newSize - 1; i++)
        {
            newValues[i] -= subtractor;
        }

        count = newSize;
        values = newValues;
        times = newTimes;
    }

    public void collect(final long tStart, final long tEnd, final IIntSamplerCollector collector)
    {
        /* i is the index in sample.times and sample.sizes such that set.times[i] <= t < set.times[i+1] */
        int index = getIndex(tStart);

        final int n = times.length;
        for (int i = index; i < n; i++)
        {
            final long t = times[i];
            if (t < tStart)
                continue;
            else if (t >= tEnd)
                break;
            collector.collect(t, values[i]);
        }
    }

    /**
     * Excludes the two sentinel entries.
     */
    public int sampleCount()
    { return count - 2; }

    public static IntSampler make(ObjectInputStream ois, int limitCount) throws IOException
    {
        IntSampler is = new IntSampler();
        is.append(ois, limitCount, true);
        return is;
    }

    public void append(ObjectInputStream ois, int limitCount) throws IOException
    { append(ois, limitCount, false); }

    /**
     * Stream format: an int count, then that many (long time, int value) pairs, as produced by
     * write(). A count of 0 or less means pairs follow until a (Long.MIN_VALUE, Integer.MAX_VALUE)
     * pair or any read failure. limitCount only takes effect on that path.
     */
    public void append(ObjectInputStream ois, int limitCount, boolean firstTime) throws IOException
    {
        int readCount = ois.readInt();
        if (readCount > 0)
        {
            // quick read
            if (firstTime)
            {
                // In this case, you do the long t,v read because it's faster than record()
                count = readCount;
                // The first read replaces the arrays wholesale, sentinels included, sized exactly
                // to readCount. The next new entry grows them by CHUNK.
                times = new long[readCount];
                values = new int[readCount];
                for (int i = 0; i < readCount; i++)
                {
                    times[i] = ois.readLong();
                    values[i] = ois.readInt();
                }
            } else
            {
                // The stream holds sentinels and running totals, so only the samples are
                // recorded, each as the increase over the total before it.
                int total = 0;
                for (int i = 0; i < readCount; i++)
                {
                    final long t = ois.readLong();
                    final int v = ois.readInt();
                    if (i > 0 && i < readCount - 1)
                        record(t, v - total);
                    total = v;
                }
            }
        } else
        {
            // slow(er) read
            try
            {
                while (true)
                {
                    final long timeL = ois.readLong();
                    final int valueL = ois.readInt();
                    if (timeL == Long.MIN_VALUE && valueL == Integer.MAX_VALUE)
                        break;
                    record(timeL, valueL);
                    // Coarsens time precision one bit at a time until the sample count is within
                    // limitCount.
                    while (sampleCount() > limitCount)
                        compressMore();
                }
            } catch (Exception e)
            { /* Do nothing */ }
        }
    }

    public void write(ObjectOutputStream oos) throws IOException
    {
        // fast write
        oos.writeInt(count);
        for (int i = 0; i < count; i++)
        {
            oos.writeLong(times[i]);
            oos.writeInt(values[i]);
        }
    }

    private IntSampler()
    {
        times = new long[CHUNK];
        values = new int[CHUNK];
        count = 2;
        times[0] = Long.MIN_VALUE;
        times[1] = Long.MAX_VALUE;
        values[0] = 0;
        values[1] = 0;
    }

    /**
     * Returns the largest i in 0 to count - 1 with times[i] <= t. The MIN_VALUE sentinel at slot 0
     * guarantees such an i exists for any t.
     */
    private int getIndex(long t)
    {
        /* i is the index in set.times and set.sizes such that set.times[i] <= t < set.times[i+1] */

        int low = 0;
        int high = count - 1;
        int midpoint = 0;

        // binary search
        while (high > low)
        {
            midpoint = (high + low) / 2;

            if (midpoint == low)
            {
                // then high must be low + 1. Just determine who's correct
                if (t >= times[high])
                    return high;
                return low;
            }

            if (t >= times[midpoint])
                // and remember, "low" and "high" are NOT the actual index
                // of the answer.
                low = midpoint;
            else
                // but high is now at the answer, or to the left.
                high = midpoint;
        }

        return midpoint;
    }

    public int valueAt(long t)
    {
        int i = getIndex(t);
        return values[i];
    }

    public int value(long t0, long t1)
    {
        /* i0 is the index in sample.times and sample.sizes such that set.times[i] <= t0 < set.times[i+1] */
        int i0 = getIndex(t0);

        /* i1 is the index in sample.times and sample.sizes such that set.times[i] <= t1 < set.times[i+1] */
        int i1 = getIndex(t1);

        // Difference of two cumulative values: the sum of values recorded at times above t0 and up
        // to t1.
        return values[i1] - values[i0];
    }

    public synchronized void clear()
    {
        times = new long[CHUNK];
        values = new int[CHUNK];
        count = 2;
        times[0] = Long.MIN_VALUE;
        times[1] = Long.MAX_VALUE;
        values[0] = 0;
        values[1] = 0;
    }

    public static boolean areTimesSame(long t0, long t1, long mask)
    {
        final long xored = (t0 ^ t1) & mask;
        return xored == 0;
    }

    private boolean areTimesSame(long t0, long t1)
    {
        if (!compressed)
            return t0 == t1;
        return areTimesSame(t0, t1, precisionMask);
    }

    public synchronized void record(long t, int value)
    {
        // 87381 * 12 bytes is about 1MB, which is the chunk size
        /* i is the index in set.times and set.sizes such that set.times[i] <= t < set.times[i+1] */

        if (areTimesSame(times[count - 2], t))
        {
            values[count - 2] += value;
            values[count - 1] += value;
            return;
        }

        // This code produces a fast index i, when t should insert between times[i - 1] and times[i]
        if (count == times.length) // true every 1MB
        {
            int[] newValues = new int[values.length + CHUNK];
            long[] newTimes = new long[times.length + CHUNK];
            System.arraycopy(values, 0, newValues, 0, count);
            System.arraycopy(times, 0, newTimes, 0, count);
            times = newTimes;
            values = newValues;
        }

        int index;

        if (count > 0 && t < times[count - 1])
        {
            int k = count;
            // Walks back past every later time, so the MAX_VALUE sentinel always shifts right and
            // stays last.
            while (k != 0 && t < times[k - 1])
                k--;
            index = k;
            for (int i = count; i > k; i--)
            {
                values[i] = values[i - 1];
                times[i] = times[i - 1];
            }
        } else
            index = count;

        // Cumulative update: the new entry is the previous total plus value, and every later entry
        // has value added.
        if (index > 0)
            values[index] = values[index - 1] + value;
        else
            values[0] = value;

        if (index < values.length - 1)
            for (int i = index + 1; i < values.length; i++)
                values[i] += value;

        times[index] = t;
        count++;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++)
            sb.append("[").append(times[i]).append(",").append(values[i]).append("]");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        if ((obj instanceof IntSampler) == false)
            return false;
        IntSampler s = (IntSampler) obj;
        if (s.count != count)
            return false;
        for (int i = 0; i < count; i++)
        {
            if (s.times[i] != times[i])
                return false;
            if (s.values[i] != values[i])
                return false;
        }
        return true;
    }
}
