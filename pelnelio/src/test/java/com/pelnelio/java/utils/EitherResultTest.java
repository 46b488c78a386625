/*
 * Checks Either, which holds a value on one of two sides, and Result, whose equality, hash and
 * text match Either's: an ok value equals a left holding the same value and prints "Left with",
 * while an error prints "Right with". Either's map and either run only the function for the side
 * that is held. Result's unwrap and mapError hand the error to a consumer, then give a default
 * value or an empty Optional.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class EitherResultTest {
    @Test
    void eitherActsOnTheSideItHolds() {
        Either<String, Integer> left = Either.ofLeft("a");
        Either<String, Integer> right = Either.ofRight(2);
        assertTrue(left.isLeft());
        assertFalse(right.isLeft());
        // Both functions return String, so map gives one type whichever side is held.
        assertEquals("A", left.map(String::toUpperCase, i -> "n" + i));
        assertEquals("n2", right.map(String::toUpperCase, i -> "n" + i));
        StringBuilder sb = new StringBuilder();
        // Each either call runs one consumer only, so the builder gets "a" from the left and 2
        // times 10 from the right, giving "a20".
        left.either(sb::append, i -> sb.append(i * 10));
        right.either(sb::append, i -> sb.append(i * 10));
        assertEquals("a20", sb.toString());
        // The explicit Object type lets reduce return whichever side is held, String or Integer.
        assertEquals("a", Either.<Object>reduce(left));
        assertEquals(2, Either.<Object>reduce(right));
        assertEquals("Left with a", left.toString());
        assertEquals("Right with 2", right.toString());
        // A null left reads as Right.
        assertFalse(Either.ofLeft(null).isLeft());
    }

    @Test
    void eitherEqualityComparesTheSetSide() {
        assertEquals(Either.ofLeft("a"), Either.ofLeft("a"));
        assertEquals(Either.ofLeft("a").hashCode(), Either.ofLeft("a").hashCode());
        assertNotEquals(Either.ofLeft("a"), Either.ofRight("a"));
        assertNotEquals(Either.ofRight("a"), Either.ofLeft("a"));
        assertNotEquals(Either.ofLeft("a"), Either.ofLeft("b"));
        // An Either never equals the bare value it holds.
        assertNotEquals(Either.ofLeft("a"), "a");
        // A Right holding null compares and hashes like any other value.
        assertEquals(Either.ofRight(null), Either.ofLeft(null));
        assertEquals(Either.ofRight(null).hashCode(), Either.ofLeft(null).hashCode());
        // A set left differs from a Right holding null, and a Right holding a value differs from a
        // Right holding null.
        assertNotEquals(Either.ofLeft("a"), Either.ofRight(null));
        assertNotEquals(Either.ofRight("a"), Either.ofRight(null));
    }

    @Test
    void resultGivesItsValueOrReportsTheErrorAndDefault() {
        Result<Integer, String> ok = Result.ok(1);
        // The supplier gives the default, 7, that unwrap returns for this error.
        Result<Integer, String> err = Result.err("bad", () -> 7);
        List<String> errors = new ArrayList<>();
        assertEquals(1, ok.unwrap(errors::add));
        assertEquals(Optional.of(1), ok.mapError(errors::add));
        assertTrue(errors.isEmpty());
        // Both unwrap and mapError report "bad" for the error, which is why the list ends with it
        // twice; mapError returns empty instead of a default.
        assertEquals(7, err.unwrap(errors::add));
        assertEquals(Optional.empty(), err.mapError(errors::add));
        assertEquals(List.of("bad", "bad"), errors);
        // Without a default supplier, unwrap reports the error and returns null.
        assertNull(Result.<Integer, String>err("bad").unwrap(errors::add));
        // Exactly one of result and error must be set.
        assertThrows(IllegalArgumentException.class, () -> Result.ok(null));
        assertThrows(IllegalArgumentException.class, () -> Result.err(null));
    }

    @Test
    void resultComparesAndPrintsLikeEither() {
        assertEquals(Result.ok(42), Result.ok(42));
        // Equality between Result and Either holds in both directions, and the hash codes match
        // too.
        assertEquals(Result.ok(42).hashCode(), Either.ofLeft(42).hashCode());
        assertEquals(Result.ok(42), Either.ofLeft(42));
        assertEquals(Either.ofLeft(42), Result.ok(42));
        assertNotEquals(Result.ok(42), Result.err(42));
        assertEquals("Left with 42", Result.ok(42).toString());
        assertEquals("Right with bad", Result.err("bad").toString());
    }
}
