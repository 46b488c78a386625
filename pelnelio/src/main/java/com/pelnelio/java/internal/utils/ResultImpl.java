/*
 * Result implementation that stores the outcome as the left side and the error as the right side.
 * Equality, hashing and text are handed to the static helpers of Either.
 */
package com.pelnelio.java.internal.utils;

import com.pelnelio.java.utils.Either;
import com.pelnelio.java.utils.Result;

import java.util.function.Supplier;

public final class ResultImpl<R, E> implements Result<R, E>
{
    private R result;
    private E error;
    private Supplier<R> defSupplier;

    public ResultImpl(R result, E error, Supplier<R> defSupplier)
    {
        // The exclusive-or demands exactly one non-null argument, so isLeft always tells success
        // from error; passing both null or both set throws.
        if (!(result == null ^ error == null)) throw new IllegalArgumentException("Invariants not satisfied: only one of result/error may be in constructor non-null. Got " + result + " and " + error);
        this.result = result;
        this.error = error;
        this.defSupplier = defSupplier;
    }

    @Override public R left() { return this.result; }
    @Override public E right() { return this.error; }
    @Override public R defaultValue() { return defSupplier.get(); }
    @Override public boolean equals(Object o) { return Either.equals(this, o); }
    @Override public int hashCode() { return Either.hashCode(this); }
    @Override public String toString() { return Either.toString(this); }
}
