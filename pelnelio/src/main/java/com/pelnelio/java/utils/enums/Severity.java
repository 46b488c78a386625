package com.pelnelio.java.utils.enums;

/**
 * Severity of a log message or of a reported condition.
 */
public enum Severity {
    INFO,
    WARNING,
    ERROR
}
