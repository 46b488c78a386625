package com.pelnelio.java.utils.api;

import java.io.IOException;

/** Marker for objects that enable reading/writing
 */
public interface ISerializable<T> {
	/**
	 * marshall returns the same type T that unmarshall reads back.
	 */
	public T marshall() ;
	void unmarshall(T stream) throws IOException ;
}
