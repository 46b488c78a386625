/*
 * A length plus a test for whether a given byte occurs at a given position.
 */
package com.pelnelio.core.util;

public interface ICharacterMatcher
{
    int length();
    
    boolean isByteAt( int pos, byte b );
}
