/*
 * Checks that a stack trace made by newMinimalStackException is clipped, that exceptionToString
 * leaves out the frames from fillInStackTrace up to the next cause, that ChainedException joins
 * its messages, and that the two location helpers name the calling test. deep recurses so that the
 * exception is made below many frames. whereFrom adds one frame, which whereAmICalledFrom must
 * step over.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class ExceptionUtilsTest {
    private static Exception deep(int n) {
        // Twenty levels of recursion put more frames below the creation point than the clipped
        // trace keeps.
        return n == 0 ? ExceptionUtils.newMinimalStackException("deep") : deep(n - 1);
    }

    private static String whereFrom() {
        return ExceptionUtils.whereAmICalledFrom();
    }

    @Test
    void shortensStacksAndPrintsChains() {
        Exception e = deep(20);
        StackTraceElement[] ste = e.getStackTrace();
        // The trace is cut to 10 entries; the last is a marker whose class name reads "... extra
        // clipped...", and entry 1 is already a deep frame.
        assertEquals(10, ste.length);
        assertEquals("... extra clipped...", ste[9].getClassName());
        assertEquals("deep", ste[1].getMethodName());

        Exception cause = new IllegalStateException("root");
        Exception top = new RuntimeException("top", cause);
        StackTraceElement[] frames = top.getStackTrace();
        // Inserts a Throwable.fillInStackTrace frame after the first frame, so the output must
        // show only the header and that first frame before the cause.
        StackTraceElement[] withFill = new StackTraceElement[frames.length + 1];
        withFill[0] = frames[0];
        withFill[1] = new StackTraceElement("java.lang.Throwable", "fillInStackTrace", null, 1);
        System.arraycopy(frames, 1, withFill, 2, frames.length - 1);
        top.setStackTrace(withFill);
        String text = ExceptionUtils.exceptionToString(top);
        // From the fillInStackTrace frame to the next cause, lines are left out.
        assertEquals(2, text.lines().takeWhile(l -> !l.startsWith("Caused by")).count());
        assertFalse(text.contains("fillInStackTrace"));
        assertTrue(text.contains("Caused by: java.lang.IllegalStateException: root"));
        assertEquals("", ExceptionUtils.exceptionToString(null));

        ChainedException chained = new ChainedException(new Exception("one"), new Exception("two"));
        // The two messages are joined with a newline, and the printed trace starts with the first
        // exception and then includes the second.
        assertEquals("one\ntwo", chained.getMessage());
        StringWriter sw = new StringWriter();
        chained.printStackTrace(new PrintWriter(sw));
        assertTrue(sw.toString().startsWith("java.lang.Exception: one\n"));
        assertTrue(sw.toString().contains("java.lang.Exception: two\n"));
    }

    @Test
    void tellsCodeLocations() {
        assertTrue(ExceptionUtils.whereAmINow().contains("ExceptionUtilsTest.tellsCodeLocations("));
        // The frame of whereFrom is skipped, so the location reported is the test method that
        // called it.
        assertTrue(whereFrom().contains("ExceptionUtilsTest.tellsCodeLocations("));
    }
}
