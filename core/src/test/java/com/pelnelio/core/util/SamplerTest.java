/*
 * Tests IntSampler, which keeps running totals at sample times, and JournaledValue, which keeps a
 * time-stamped history of values. collect prints the totals in a time range as "time=total", and
 * in reopens written bytes for the reading factories.
 */
package com.pelnelio.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SamplerTest {
    private static String collect(IntSampler s, long from, long to) {
        List<String> out = new ArrayList<>();
        IIntSamplerCollector collector = (t, v) -> out.add(t + "=" + v);
        s.collect(from, to, collector);
        return String.join(" ", out);
    }

    private static ObjectInputStream in(ByteArrayOutputStream bytes) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    void intSamplerKeepsRunningTotals() {
        IntSampler s = IntSampler.make();
        s.record(10, 1);
        s.record(20, 2);
        s.record(15, 4); // out of order
        s.record(20, 8); // same time adds in place
        assertEquals(3, s.sampleCount());
        // The totals are 1 at 10, 1+4 = 5 at 15, and 5+2+8 = 15 at 20. The range 11 to 20 leaves
        // out 20, so its end is exclusive.
        assertEquals("10=1 15=5 20=15", collect(s, 0, 100));
        assertEquals("15=5", collect(s, 11, 20));
        assertEquals(0, s.valueAt(5));
        assertEquals(5, s.valueAt(19));
        // The result is 15 - 1 = 14, the total at 25 less the total at 10.
        assertEquals(14, s.value(10, 25));

        s.dropBefore(16);
        // The sample at 10 is dropped and its 1 is subtracted from later totals. The sample at 15
        // stays, since it still gives the value at 16.
        assertEquals("15=4 20=14", collect(s, 0, 100));
    }

    @Test
    void intSamplerCompressesTimeBuckets() {
        IntSampler s = IntSampler.make();
        for (int t = 0; t < 32; t++) {
            s.record(t, 1);
        }
        s.compressByIgnoringBits(3);
        // Ignoring three low bits makes buckets of eight times, each keyed at its start and
        // holding the running total. compressMore doubles the buckets to sixteen.
        assertEquals("0=8 8=16 16=24 24=32", collect(s, 0, 100));
        s.compressMore();
        assertEquals("0=16 16=32", collect(s, 0, 100));
        s.record(20, 1); // in the last bucket
        s.record(40, 1);
        // Time 20 falls in the 16 bucket and raises it to 33, while 40 opens a new entry at its
        // own time.
        assertEquals("0=16 16=33 40=34", collect(s, 0, 100));
    }

    @Test
    void intSamplerEndEntryHoldsTheTotal() {
        IntSampler s = IntSampler.make();
        for (int t = 1; t <= 20; t++) {
            s.record(t, t);
        }
        s.record(20, 5); // merged into the last entry
        // 1 + 2 + ... + 20 = 210, and the merged 5 brings it to 215.
        assertEquals(215, s.valueAt(Long.MAX_VALUE));
        assertEquals(215, s.value(0, Long.MAX_VALUE));
        s.compressByIgnoringBits(2);
        assertEquals(215, s.value(0, Long.MAX_VALUE));
        s.dropBefore(8); // drops the 1..7 bucket's samples, totalling 28
        assertEquals(187, s.value(0, Long.MAX_VALUE));
    }

    @Test
    void intSamplerStreamsWrittenAndLiveData() throws IOException {
        IntSampler s = IntSampler.make();
        s.record(10, 1);
        s.record(20, 2);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            s.write(oos);
        }
        assertEquals(s, IntSampler.make(in(bytes), 100));

        IntSampler other = IntSampler.make();
        other.record(5, 100);
        other.append(in(bytes), 100);
        // Appended totals are offset by the 100 already held, so 1 and 3 become 101 and 103.
        assertEquals("5=100 10=101 20=103", collect(other, Long.MIN_VALUE + 1, Long.MAX_VALUE));

        // a live file: no count, then samples until the end mark
        ByteArrayOutputStream live = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(live)) {
            oos.writeInt(0);
            for (int t = 0; t < 10; t++) {
                oos.writeLong(t);
                oos.writeInt(1);
            }
            oos.writeLong(Long.MIN_VALUE);
            oos.writeInt(Integer.MAX_VALUE);
            oos.writeLong(99);
            oos.writeInt(5);
        }
        // A limit of four samples forces the ten samples to compress. valueAt(50) = 10 shows that
        // the sample after the end mark was never read.
        IntSampler fromLive = IntSampler.make(in(live), 4);
        assertTrue(fromLive.sampleCount() <= 4);
        assertEquals(10, fromLive.valueAt(50));
    }

    @Test
    void journaledValueTracksChangesOverTime() {
        JournaledValue<String> j = new JournaledValue<>("state", 0, "off", 2);
        j.enter(10, "on");
        j.enter(5, "idle"); // out of order, and past the initial size
        j.enter(10, "busy"); // same time, entered later
        // Entries are sorted by time, and entries at the same time keep the order they were
        // entered in.
        assertEquals("[off@0][idle@5][on@10][busy@10]", j.toString());
        assertNull(j.get(-1));
        assertEquals("idle", j.get(7));
        assertTrue(j.equals(12, "busy"));
        // Four entries lie at or before 12, and the last entry time not after 9 is 5.
        assertEquals(4, j.entries(12));
        assertEquals(5, j.lastEntryTime(9));

        // Dropping before 7 keeps idle@5, the value still in force at 7, but no earlier time
        // answers any more.
        j.dropBefore(7);
        assertEquals("idle", j.get(7));
        assertNull(j.get(4));

        JournaledValue<String> all = new JournaledValue<>("all", 1, "x");
        all.assimilate(j);
        all.assimilate(all);
        // The merge keeps x@1 and adds what is left of j, so off@0 is absent. Assimilating itself
        // changes nothing.
        assertEquals("[x@1][idle@5][on@10][busy@10]", all.toString());
    }
}
