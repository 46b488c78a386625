/*
 * Every severity helper funnels into one synchronized writer, so a message line and its stack
 * trace stay together when several threads log through this class at once.
 */
package com.pelnelio.java.utils.log;

import com.pelnelio.java.utils.Time;
import com.pelnelio.java.utils.enums.Severity;

import java.io.PrintStream;

/**
 * The global log. Each call writes one line with its severity to the standard error stream,
 * followed by the stack of the throwable, if any.
 */
public final class Log {
    private Log() {
    }

    public static void info(String message) {
        log(Severity.INFO, message, null);
    }

    public static void warning(String message) {
        log(Severity.WARNING, message, null);
    }

    public static void warning(String message, Throwable throwable) {
        log(Severity.WARNING, message, throwable);
    }

    public static void error(String message) {
        log(Severity.ERROR, message, null);
    }

    public static void error(String message, Throwable throwable) {
        log(Severity.ERROR, message, throwable);
    }

    /**
     * A throwable with no message logs the text "null", since String.valueOf is used; the
     * throwable itself must not be null.
     */
    public static void error(Throwable throwable) {
        log(Severity.ERROR, String.valueOf(throwable.getMessage()), throwable);
    }

    private static synchronized void log(Severity severity, String message, Throwable throwable) {
        PrintStream out = System.err;
        // A warning yields a line such as "13:05:09.042: WARNING: disk low", with the time in the
        // local zone.
        out.println(Time.formatMillisecondDayTime(System.currentTimeMillis()) + ": " + severity.name() + ": " + message);
        if (throwable != null) {
            throwable.printStackTrace(out);
        }
        // Flushing puts each entry out before the call returns.
        out.flush();
    }
}
