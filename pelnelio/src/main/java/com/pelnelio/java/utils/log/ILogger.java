package com.pelnelio.java.utils.log;

import com.pelnelio.java.utils.enums.Severity;

/**
 * A target for log messages.
 */
public interface ILogger {
    /**
     * Logs a message and an optional throwable.
     * @param severity Severity of the message.
     * @param message Text of the message.
     * @param throwable Throwable whose stack is logged, or null.
     */
    void log(Severity severity, String message, Throwable throwable);
}
