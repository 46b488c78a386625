/*
 * Calls a set of small container, array, stream, cast, reflection and thread-naming helpers and
 * asserts their results, including null, empty, duplicate and overflow input. The list helper
 * copies any Iterable so buffer and stream contents can be compared with List.of. The nested
 * annotation and types give the reflection checks a known layout of inherited interfaces and
 * annotated methods. The thread factory check depends on the builder being read again after
 * create.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Closeable;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;
import java.util.Set;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.pelnelio.java.utils.function.Caster;
import com.pelnelio.java.utils.thread.PelnelioThreadFactory;

class ContainersTest {
    /**
     * Copies in iteration order into a fresh ArrayList, so the comparison covers order as well as
     * contents.
     */
    private static <T> List<T> list(Iterable<T> it) {
        List<T> l = new ArrayList<>();
        it.forEach(l::add);
        return l;
    }

    @Test
    void circularBufferGrowsToItsMaxThenOverwritesTheOldest() {
        CircularBuffer<Integer> buf = new CircularBuffer<>(2);
        // Raising the max from 2 to 5 before adding lets all four values fit without eviction, so
        // each add returns null.
        buf.setMaxSize(5);
        for (int i = 1; i <= 4; i++) {
            assertNull(buf.add(i));
        }
        // Wrap the contents, then grow while wrapped.
        buf.setMaxSize(4);
        // With four values held and the max now 4, each add evicts and returns the oldest: 5
        // evicts 1 and 6 evicts 2, leaving 3, 4, 5, 6.
        assertEquals(1, buf.add(5));
        assertEquals(2, buf.add(6));
        // After growing to 6, adding 7 evicts nothing and iteration still runs oldest first; index
        // 4 is the newest value and index 5 is out of range.
        buf.setMaxSize(6);
        assertNull(buf.add(7));
        assertEquals(List.of(3, 4, 5, 6, 7), list(buf));
        assertEquals(5, buf.size());
        assertEquals(7, buf.get(4));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> buf.get(5));
        // The iterator is taken before clear, yet it reports no next element afterwards, so it
        // follows the buffer's current state.
        Iterator<Integer> it = buf.iterator();
        buf.clear();
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
        buf.add(8);
        assertEquals(List.of(8), list(buf));

        // A max size of 0 never evicts: both adds return null and both values stay.
        CircularBuffer<Integer> empty = new CircularBuffer<>(0);
        assertNull(empty.add(1));
        assertNull(empty.add(2));
        assertEquals(List.of(1, 2), list(empty));
    }

    @Test
    void objectCacheCallsItsSupplierOncePerPeriod() {
        AtomicInteger calls = new AtomicInteger();
        // The supplier returns its own call count, so each value read shows how many times it has
        // run.
        ObjectCache<Integer> cache = new ObjectCache<>(60_000, calls::incrementAndGet);
        assertEquals(1, cache.get());
        assertEquals(1, cache.get());
        // After expire the next get calls the supplier again and gives 2; the value set with set
        // is returned without a call, so the count stays 2.
        cache.expire();
        assertEquals(2, cache.get());
        cache.set(10);
        assertEquals(10, cache.get());
        assertEquals(2, calls.get());
    }

    @Test
    void arraysCollectionsAndStreams() {
        String[] abc = { "a", "b", "c" };
        assertArrayEquals(new String[] { "a", "c" }, ArrayUtils.copyAndRemove(abc, "b"));
        // When the element is absent, copyAndRemove returns the very same array instead of a copy.
        assertSame(abc, ArrayUtils.copyAndRemove(abc, "x"));
        assertArrayEquals(new String[] { "a", "b", "c", "d" }, ArrayUtils.copyAndAppend(abc, "d"));
        // A null source still yields a String[], typed from the appended element.
        assertArrayEquals(new String[] { "d" }, ArrayUtils.copyAndAppend(null, "d"));
        assertEquals(String[].class, ArrayUtils.copyAndAppend(null, "d").getClass());
        assertArrayEquals(new String[] { "a", "b", "c", "a" }, ArrayUtils.copyAndAppend(abc, new String[] { "a" }));
        // Appending a null array to a null array gives null.
        assertNull(ArrayUtils.copyAndAppend((String[]) null, (String[]) null));
        assertTrue(ArrayUtils.contains(new String[] { "a", null }, null));
        assertFalse(ArrayUtils.contains(null, "a"));
        assertEquals("a", ArrayUtils.firstOf(abc));
        assertNull(ArrayUtils.firstOf(new String[0]));
        assertTrue(ArrayUtils.isEmpty(null));
        // toArray builds an array of the given component type, both directly and as a generator
        // for Stream.toArray; storing an Integer into it throws ArrayStoreException.
        assertEquals(String[].class, ArrayUtils.toArray(String.class, List.of("x")).getClass());
        assertEquals(String[].class, Stream.of("x").toArray(ArrayUtils.toArray(String.class)).getClass());
        assertThrows(ArrayStoreException.class, () -> ArrayUtils.toArray(String.class, "x", 1));

        // sameContent ignores duplicates and order, treats null like an empty collection, and
        // fails when either side has an element the other lacks.
        assertTrue(CollectionUtils.sameContent(List.of("a", "a", "b"), Set.of("b", "a")));
        assertTrue(CollectionUtils.sameContent(null, List.of()));
        assertFalse(CollectionUtils.sameContent(List.of("a"), List.of("a", "b")));
        assertFalse(CollectionUtils.sameContent(List.of("a", "c"), List.of("a", "b")));

        assertEquals(List.of(1, 2), StreamUtils.createStream(List.of(1, 2)).collect(Collectors.toList()));
        assertEquals(List.of(1, 2), StreamUtils.createStream(new Integer[] { 1, 2 }).collect(Collectors.toList()));
        // An int[] becomes a single stream element, so the count is 1, while the Integer[] above
        // streams element by element.
        assertEquals(1, StreamUtils.createStream(new int[] { 1, 2 }).count());
        assertEquals(List.of("s"), list(StreamUtils.iterableOf(Stream.of("s"))));
    }

    /**
     * Runtime retention lets getAnnotations see the annotation, which the hasAnnotation and
     * getAnnotation checks need.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Marked {
    }

    interface Base extends Serializable {
    }

    static class Parent implements Base, Closeable {
        @Override
        public void close() {
        }

        @Marked
        public void run(int i) {
        }

        public void run() {
        }
    }

    /**
     * Child declares Base again on top of Parent's declaration, so the interface walk must list
     * Base only once.
     */
    static class Child extends Parent implements RandomAccess, Base {
    }

    @Test
    void castsReflectsAndNamesThreads() throws Exception {
        assertEquals("s", Caster.with(String.class).cast((Object) "s"));
        // A value of another type, or null, gives null instead of throwing.
        assertNull(Caster.with(String.class).cast(1));
        assertNull(Caster.with(String.class).cast((Object) null));
        assertEquals("t", Caster.with(CharSequence.class).cast(() -> "t"));

        // The expected order starts with Child's own interfaces, and super-interfaces such as
        // Serializable and AutoCloseable are included.
        assertEquals(List.of(RandomAccess.class, Base.class, Serializable.class, Closeable.class, AutoCloseable.class),
                List.of(ReflectionUtil.getAllInterfaces(Child.class)));
        assertTrue(ReflectionUtil.hasAnnotation(Marked.class, Parent.class.getMethod("run", int.class).getAnnotations()));
        assertFalse(ReflectionUtil.hasAnnotation(Marked.class, Parent.class.getMethod("run").getAnnotations()));
        // getAnnotation finds the annotated run method that Child inherits from Parent; close
        // carries no such annotation, so it gives null.
        assertTrue(ReflectionUtil.getAnnotation(Child.class, "run", Marked.class) instanceof Marked);
        assertNull(ReflectionUtil.getAnnotation(Child.class, "close", Marked.class));

        PelnelioThreadFactory builder = PelnelioThreadFactory.withName("io");
        ThreadFactory factory = builder.create();
        Thread t0 = factory.newThread(() -> { });
        // setDaemon is called after create, yet t1 is a daemon while t0 is not, so the factory
        // reads the builder's settings for each new thread; names count up from 0 after the given
        // prefix.
        builder.setDaemon(true);
        Thread t1 = factory.newThread(() -> { });
        assertEquals("io-0", t0.getName());
        assertFalse(t0.isDaemon());
        assertEquals("io-1", t1.getName());
        assertTrue(t1.isDaemon());
    }
}
