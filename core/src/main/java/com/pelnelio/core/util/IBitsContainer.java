package com.pelnelio.core.util;

/** Implementations of this interface provide access to a bit buffer. */
public interface IBitsContainer
{
    /**
     * Returns the bit buffer this object gives access to.
     */
    Bits bits();
}
