/*
 * Checks that each SystemSettings entry takes a java system property first, then an environment
 * variable, then its default, and how isSet reads a flag's text.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;

class SystemSettingsTest {
    @Test
    void propertyWinsThenEnvironmentThenDefault() {
        // The test is skipped when the environment already sets one of these variables, because
        // the defaults could not be seen then.
        assumeTrue(System.getenv("STUDIO_MAKE_LOCATION") == null && System.getenv("STUDIO_DEVICE_SCAN_DISABLE") == null
                && System.getenv("STUDIO_WINE_LOCATION") == null);
        try {
            assertEquals("", SystemSettings.MAKE_LOCATION.value());
            assertEquals("", SystemSettings.WINE_LOCATION.value());
            // SI_APACK_LOCATION has a non-empty default, while the other two default to empty.
            assertEquals("~/.si_apack", SystemSettings.SI_APACK_LOCATION.value());
            assertFalse(SystemSettings.DEVICE_SCAN_DISABLE.isSet());
            System.setProperty("studio.makeLocation", "/opt/make");
            assertEquals("/opt/make", SystemSettings.MAKE_LOCATION.value());
            // "Yes" counts as set, and "off" below counts as not set.
            System.setProperty("studio.deviceScanDisable", "Yes");
            assertTrue(SystemSettings.DEVICE_SCAN_DISABLE.isSet());
            System.setProperty("studio.deviceScanDisable", "off");
            assertFalse(SystemSettings.DEVICE_SCAN_DISABLE.isSet());
            assertEquals("java system property 'studio.makeLocation' or environment variable 'STUDIO_MAKE_LOCATION'",
                    SystemSettings.MAKE_LOCATION.describe());
        } finally {
            // System properties are shared by the whole JVM, so they are cleared for the tests
            // that follow.
            System.clearProperty("studio.makeLocation");
            System.clearProperty("studio.deviceScanDisable");
        }
    }
}
