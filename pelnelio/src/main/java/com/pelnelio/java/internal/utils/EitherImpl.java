/*
 * Holds both sides of an Either as plain fields. Which side counts is decided by the interface's
 * isLeft, and equality, hashing and text all follow that choice.
 */
package com.pelnelio.java.internal.utils;

import com.pelnelio.java.utils.Either;

public final class EitherImpl<L, R> implements Either<L, R> {
    private final L left;
    private final R right;

    @Override
    public L left() { return this.left; }
    @Override
    public R right() { return this.right; }

    public EitherImpl(L left, R right) { this.left = left; this.right = right; }
    @Override
    public boolean equals(Object o) { return Either.equals(this, o); }
    @Override
    public int hashCode() {  return Either.hashCode(this); }
    @Override
    public String toString()
	{
		return isLeft() ? "Left with " + left : "Right with " + right;
	}
}
