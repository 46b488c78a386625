package com.pelnelio.java.utils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread-safe list of listeners, iterated over a snapshot so that listeners may be added while
 * others are notified.
 */
public class ListenerList<T> implements Iterable<T> {
    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        listeners.add(listener);
    }

    @Override
    public Iterator<T> iterator() {
        return listeners.iterator();
    }
}
