/*
 * A character listener that takes a separate listener for each numbered bucket, has a bucket count
 * and can be flushed.
 */
package com.pelnelio.core.util;

import com.pelnelio.java.utils.api.ICharacterListener;

public interface ISplitter extends ICharacterListener
{
    void setCharacterListener( int bucket, ICharacterListener listener );
    int bucketCount();
    void flush();
}
