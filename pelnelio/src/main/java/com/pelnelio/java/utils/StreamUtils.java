package com.pelnelio.java.utils;

import java.util.Collection;
import java.util.stream.Stream;

public class StreamUtils {
  /**
   * A Stream is returned as is. A primitive array is not an Object[], so it becomes a one-element
   * stream, and null gives a stream holding one null.
   */
  public static Stream<?> createStream(final Object value) {
	  Stream<?> stream;
	  if (value instanceof Stream) {
		  stream = (Stream<?>) value;
    } else if (value instanceof Collection<?>) {
    	stream = ((Collection<?>) value).stream();
    } else if (value instanceof Object[]) {
    	stream = Stream.of((Object[]) value);
    } else {
        stream = Stream.of(value);
    }
	  return stream;
  }

  /**
   * Wraps the stream as an {@link Iterable} backed by the stream's iterator.
   * The returned iterable can only be iterated once.
   */
  public static <E> Iterable<E> iterableOf(final Stream<E> stream) {
	  // Each call to iterator() reads the same stream again.
	  return stream::iterator; 
  }

}
