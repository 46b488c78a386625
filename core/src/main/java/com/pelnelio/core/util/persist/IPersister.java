/*
 * Declares a pair of calls that write an object to an output stream and read one back from an
 * input stream.
 */
package com.pelnelio.core.util.persist;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handles persisting some type.
 */
public interface IPersister {
	public void save(OutputStream out, Object toPersist) throws IOException;
	
	public Object load(InputStream in) throws IOException, ClassNotFoundException;
}
