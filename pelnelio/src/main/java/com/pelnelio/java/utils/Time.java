package com.pelnelio.java.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Time formatting utilities.
 */
public final class Time {
    private static final DateTimeFormatter DAY_TIME_MILLIS = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    private Time() {
    }

    /**
     * Formats a time as hours, minutes, seconds and milliseconds of its day, in the local zone.
     * @param millis milliseconds since the epoch.
     * @return String such as "13:05:09.042".
     */
    public static String formatMillisecondDayTime(long millis) {
        return DAY_TIME_MILLIS.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    /**
     * @return the current year.
     */
    public static int year() {
        return LocalDate.now().getYear();
    }
}
