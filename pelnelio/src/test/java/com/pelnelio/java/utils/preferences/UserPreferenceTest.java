/*
 * Checks the default methods of IUserPreference against an IPreferences kept in a map. A value
 * reads as its default until set, and setting it stores it under the constant's key. Each constant
 * reads and writes through the methods of its own type.
 */
package com.pelnelio.java.utils.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UserPreferenceTest {
    /** The caller's store, kept in a map of strings. */
    static class Store implements IPreferences {
        /**
         * Each value is stored as its string form.
         */
        final Map<String, String> values = new HashMap<>();

        @Override
        public void putInt(String key, int value) {
            values.put(key, Integer.toString(value));
        }

        @Override
        public int getInt(String key, int defaultValue) {
            // A stored int is parsed back, and an absent key gives the default.
            return values.containsKey(key) ? Integer.parseInt(values.get(key)) : defaultValue;
        }

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public String get(String key, String defaultValue) {
            return values.getOrDefault(key, defaultValue);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, Boolean.toString(value));
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return values.containsKey(key) ? Boolean.parseBoolean(values.get(key)) : defaultValue;
        }
    }

    /**
     * All three constants share this store through preferenceStore.
     */
    static final Store STORE = new Store();

    enum Pref implements IUserPreference {
        WIDTH(Type.INT), TITLE(Type.STRING), VISIBLE(Type.BOOL);

        private final Type type;

        Pref(Type type) {
            this.type = type;
        }

        @Override
        public IPreferences preferenceStore() {
            return STORE;
        }

        @Override
        public int defaultIntValue() {
            // These defaults are shared by every constant, and each constant reads only the one of
            // its type.
            return 80;
        }

        @Override
        public String defaultStringValue() {
            return "untitled";
        }

        @Override
        public boolean defaultBoolValue() {
            return true;
        }

        @Override
        public Type type() {
            return type;
        }
    }

    @Test
    void readsDefaultsUntilSetThenTheStoredValues() {
        assertEquals(80, Pref.WIDTH.intValue());
        assertEquals("untitled", Pref.TITLE.stringValue());
        assertTrue(Pref.VISIBLE.boolValue());
        // Reading the defaults stores nothing.
        assertTrue(STORE.values.isEmpty());

        Pref.WIDTH.intSet(120);
        Pref.TITLE.stringSet("Main");
        Pref.VISIBLE.boolSet(false);
        assertEquals(120, Pref.WIDTH.intValue());
        assertEquals("Main", Pref.TITLE.stringValue());
        assertFalse(Pref.VISIBLE.boolValue());
        // The key is the enum class's toString ("class " plus its name, which contains "$" for
        // this nested enum), then "." and the constant's name.
        assertEquals("class " + Pref.class.getName() + ".WIDTH", Pref.WIDTH.key());
        // Each set wrote exactly one entry.
        assertEquals(Map.of(Pref.WIDTH.key(), "120", Pref.TITLE.key(), "Main", Pref.VISIBLE.key(), "false"), STORE.values);
    }
}
