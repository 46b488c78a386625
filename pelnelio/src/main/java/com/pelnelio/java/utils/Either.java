/*
 * Two-sided value in which a non-null left marks the left case and anything else the right case.
 * map, either and reduce branch on that test, and the static equals, hashCode and toString give
 * implementations shared behavior.
 */
package com.pelnelio.java.utils;

import com.pelnelio.java.internal.utils.EitherImpl;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

public interface Either<L, R> {
	L left();
	public R right();

	public static <L, R> Either<L, R> ofLeft(L item) {
		// ofLeft(null) stores two nulls, which isLeft then reports as a right value.
		return new EitherImpl<>(item, null);
	}

	public static <L, R> Either<L, R> ofRight(R item) {
		return new EitherImpl<>(null, item);
	}

	default <T> T map(Function<L, T> leftFunction, Function<R, T> rightFunction) {
		return isLeft() ? leftFunction.apply(left()) : rightFunction.apply(right());
	}
	
	default <T> void either(Consumer<L> leftConsumer, Consumer<R> rightConsumer) {
		if (isLeft())
			leftConsumer.accept(left());
		else
			rightConsumer.accept(right());
	}
	
	default boolean isLeft() {
		return left() != null;
	}

	public static <S> S reduce(Either<? extends S, ? extends S> either) {
		return either.isLeft() ? either.left() : either.right();
	}
	
	static boolean equals(Either<?, ?> self, Object o) {
		if (self == o)
			return true;
		if (!(o instanceof Either))
			return false;
		Either<?, ?> other = (Either<?,?>) o;
		// Compares the side set in o with the same side of self; a Right may hold null.
		return other.isLeft() ? other.left().equals(self.left())
				: !self.isLeft() && Objects.equals(other.right(), self.right());
	}

	static int hashCode(Either<?, ?> self) {
		int result = 17;
		// With result starting at 17 this is 17 + 527 + h, so the value is the side's hash plus
		// 544, and a null right hashes to 544.
		result = result + 31 * result + (self.isLeft() ? self.left().hashCode() : Objects.hashCode(self.right()));
		return result;
	}

	static String toString(Either<?, ?> self) {
		return self.isLeft() ? "Left with " + self.left() : "Right with " + self.right();
	}
}
