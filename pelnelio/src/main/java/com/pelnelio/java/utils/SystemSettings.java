package com.pelnelio.java.utils;

/**
 * Collection of global system properties that can be used to control the behavior of the backend.
 * <p>
 * This enum offers natural pairing of the constants with optional
 * environment variable names, optional java system property names, and default values.
 */
public enum SystemSettings {
    //@formatter:off
	DEVICE_SCAN_DISABLE("STUDIO_DEVICE_SCAN_DISABLE", "studio.deviceScanDisable", false),
    /**
     * value() returns this default through TextUtils.print since it is null.
     */
    WINE_LOCATION("STUDIO_WINE_LOCATION", "studio.wineLocation", null),
    RUN_LONG_UNIT_TESTS("RUN_LONG_UNIT_TESTS", "studio.runLongUnitTests", false),
    DISABLE_STUDIO_DATA_CACHING("DISABLE_STUDIO_DATA_CACHING", "studio.disableDataCaching", false),
    DISABLE_UC_SLCC_CACHE("DISABLE_UC_SLCC_CACHE", "studio.uc.disable_slcc_cache", false),
    MAKE_LOCATION("STUDIO_MAKE_LOCATION", "studio.makeLocation", ""),
    DISABLE_LEGACY_STACKS("DISABLE_LEGACY_STACKS", "studio.disableLegacyStacks", false),
    /**
     * Nothing in this enum expands '~'; value() passes it on literally.
     */
    SI_APACK_LOCATION("SI_APACK_LOCK_DIR", "studio.siApackLockDir", "~/.si_apack");
    //@formatter:on

    private SystemSettings(final String environmentVariable, final String javaSystemProperty, final Object defaultValue) {
        this.environmentVariable = environmentVariable;
        this.javaSystemProperty = javaSystemProperty;
        this.defaultValue = defaultValue;
    }

    private String valueFromEnvironment() {
        String value = null;
        // The system property is checked first and wins over the environment variable, even when
        // it is set to an empty string.
        if (javaSystemProperty != null) {
            value = System.getProperty(javaSystemProperty);
        }
        if (value == null && environmentVariable != null) {
            value = System.getenv(environmentVariable);
        }
        return value;
    }

    public String describe() {
        String env = null;
        String prop = null;
        if (javaSystemProperty != null) {
            prop = "java system property '" + javaSystemProperty + "'";
        }
        if (environmentVariable != null) {
            env = "environment variable '" + environmentVariable + "'";
        }
        if (prop != null && env != null) {
            return prop + " or " + env;
        } else if (prop != null) {
            return prop;
        } else if (env != null) {
            return env;
        } else {
            // An empty string comes back only when both names are null.
            return "";
        }
    }

    /**
     * Returns whether this constant is set to true; if it's not set, it returns the default value
     */
    public boolean isSet() {
        String value = valueFromEnvironment();
        if (value == null) {
            // This is an identity check against Boolean.TRUE. Every constant above has a non-true
            // default, so isSet() is false for each of them when nothing is set.
            return defaultValue == Boolean.TRUE;
        }
        return LangUtilities.parseBoolean(value);
    }

    public String value() {
        String value = valueFromEnvironment();
        if (value == null) {
            value = TextUtils.print(defaultValue);
        }
        return value;
    }

    private final String environmentVariable;
    private final String javaSystemProperty;
    private final Object defaultValue;

}
