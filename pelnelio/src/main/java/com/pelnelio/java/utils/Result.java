/*
 * Wraps either a result, held as the left side, or an error, held as the right side, and error
 * values may carry a supplier for a fallback. mapError hands the error to a handler and yields an
 * empty Optional. unwrap hands the error over and then returns defaultValue().
 */
package com.pelnelio.java.utils;

import com.pelnelio.java.internal.utils.ResultImpl;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** A special flavor of <code>Either</code> where the left object is considered the result and the right the error
 */
public interface Result<R,E> extends Either<R, E> {
	
	public static <R,E> Result<R,E> ok(final R result) {
		return new ResultImpl<R, E>(result, null, ()->null);
	}
	
	public static <R,E> Result<R,E> err(final E error, final Supplier<R> defResult) {
		return new ResultImpl<R,E>(null, error, defResult);
	}

	public static <R,E> Result<R,E> err(final E error) {
		return new ResultImpl<R,E>(null, error, () -> null);
	}

	default public Optional<R> mapError(final Consumer<E> handler) {
		if(this.isLeft()) {
			return Optional.of(left());
		}
		handler.accept(right());
		return Optional.empty();
	}
	
	public R defaultValue();
	
	default public R unwrap(final Consumer<E> issueHandler) {
		if(this.isLeft()) {
			return left();
		}
		issueHandler.accept(right());
		return defaultValue();
	}
}
