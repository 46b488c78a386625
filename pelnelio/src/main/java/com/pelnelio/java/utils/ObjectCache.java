package com.pelnelio.java.utils;

import java.util.function.Supplier;

/**
 * Cache object intended to wrap objects that are expensive to create. Creation time must be less than the cache timeout.
 * Example
 * <pre>
 * private ObjectCache<String> cacheEntry = new ObjectCache<String>(1000 * 60, this::getData);
 *
 * public String getData() {
 * 	return "Foo";
 * }
 * </pre>
 *
 * @param <T> the type of object to be wrapped
 */
public class ObjectCache<T> implements Supplier<T> {
	private T data;
	private final Supplier<T> supplier;

	private long timestamp;
	private final long expiration;

	public ObjectCache(long expirationTimeInMilliseconds, Supplier<T> supplier) {
		assert supplier != null;
		data = null;
		// Long.MIN_VALUE plus any non-negative expiration stays in the past, so the first get()
		// always calls the supplier.
		timestamp = Long.MIN_VALUE;
		expiration = expirationTimeInMilliseconds;
		this.supplier = supplier;
	}

	@Override
	public T get() {
		// Expiry is counted from when the supplier returned, so a slow supplier does not shorten
		// the cached lifetime.
		if (System.currentTimeMillis() > timestamp + expiration) {
			data = supplier.get();
			timestamp = System.currentTimeMillis();
		}
		return data;
	}

	/**
	 * The timestamp is reset, so the value set here is served for a full expiration period.
	 */
	public void set(T data) {
		this.data = data;
		this.timestamp = System.currentTimeMillis();
	}

	public void expire() {
		timestamp = Long.MIN_VALUE;		
	}
}
