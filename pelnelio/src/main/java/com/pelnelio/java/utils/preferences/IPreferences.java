package com.pelnelio.java.utils.preferences;

/**
 * A store of typed preference values by key.
 */
public interface IPreferences {
    void putInt(String key, int value);

    int getInt(String key, int defaultValue);

    void put(String key, String value);

    String get(String key, String defaultValue);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);
}
