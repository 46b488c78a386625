package com.pelnelio.java.utils;

import java.io.File;
import java.util.Locale;

/**
 * Facts about the host this program runs on.
 */
public final class HostUtils {
    private HostUtils() {
    }

    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    }

    public static boolean isWindows() {
        return osName().startsWith("windows");
    }

    public static boolean isOSX() {
        return osName().startsWith("mac");
    }

    public static boolean isLinux() {
        return osName().startsWith("linux");
    }

    /**
     * @return the user's home directory path.
     */
    public static String userHome() {
        return System.getProperty("user.home");
    }

    /**
     * @return the user's home directory.
     */
    public static File userHomeFile() {
        return new File(userHome());
    }
}
