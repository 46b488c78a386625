/*
 * Round-trips C-style signatures through FunctionFormat: parsing splits the text into return type,
 * name and parameters, printing rebuilds it, and malformed text raises ParseException.
 */
package com.pelnelio.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.util.List;

import org.junit.jupiter.api.Test;

class FunctionFormatTest {
    @Test
    void parsesAndPrintsASignature() throws ParseException {
        // The last word of each parameter is its name and the rest is its type, pointer star
        // included. Spaces inside the parentheses are dropped.
        FunctionFormat f = FunctionFormat.parse("int foo( const char * p, int n )");
        assertEquals("int", f.returnType());
        assertEquals("foo", f.name());
        assertEquals(List.of("const char *", "int"), f.argTypes());
        assertEquals(List.of("p", "n"), f.argNames());
        assertEquals("int foo(const char * p, int n)", f.toString());
        // The continuation line is indented ten spaces, two more than the eight characters of "int
        // foo(".
        assertEquals("int foo(const char * p,\n          int n)", f.toStringWithAlignedParameters(2));

        FunctionFormat none = FunctionFormat.parse("init()");
        assertEquals("", none.returnType());
        assertTrue(none.argNames().isEmpty());

        // A parameter given only a name prints without a type, and the builder calls chain.
        assertEquals("void f(int a, b)", new FunctionFormat("f").returns("void").arg("int", "a").arg("b").toString());
    }

    @Test
    void rejectsTextWithoutAFunction() {
        // Text without a name, without parentheses, or with an empty parameter after a comma fails
        // to parse.
        assertThrows(ParseException.class, () -> FunctionFormat.parse(" ( ) "));
        assertThrows(ParseException.class, () -> FunctionFormat.parse("int foo"));
        assertThrows(ParseException.class, () -> FunctionFormat.parse("int foo(int a, )"));
        assertFalse(FunctionFormat.verify("foo)"));
        assertTrue(FunctionFormat.verify("foo(a)"));
    }
}
