/*
 * Tests PreferenceBackedOption, which reads and writes through a preference store and offers
 * value-description pairs as constraints. Also tests PredicateBackedOption, which keeps its value
 * in memory and asks a predicate to accept each new value. MapPreferences keeps the store in a
 * HashMap, so the test can inspect what was written.
 */
package com.pelnelio.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.pelnelio.java.utils.preferences.IPreferences;
import com.pelnelio.java.utils.preferences.IUserPreference;

class UserOptionTest {
    /** A preference store as the host would hand one in, kept in a map. */
    static class MapPreferences implements IPreferences {
        /**
         * Values of every type share one map, and each getter casts what it finds or returns the
         * given default when the key is absent.
         */
        final Map<String, Object> values = new HashMap<>();

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return (Integer) values.getOrDefault(key, defaultValue);
        }

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public String get(String key, String defaultValue) {
            return (String) values.getOrDefault(key, defaultValue);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return (Boolean) values.getOrDefault(key, defaultValue);
        }
    }

    @Test
    void preferenceBackedOptionReadsAndWritesThePreferenceStore() {
        MapPreferences store = new MapPreferences();
        // A string preference named port with default COM1, whose preferenceStore() is the map
        // above.
        IUserPreference pref = new IUserPreference() {
            @Override
            public IPreferences preferenceStore() {
                return store;
            }

            @Override
            public String name() {
                return "port";
            }

            @Override
            public int defaultIntValue() {
                return 0;
            }

            @Override
            public String defaultStringValue() {
                return "COM1";
            }

            @Override
            public boolean defaultBoolValue() {
                return false;
            }

            @Override
            public Type type() {
                return Type.STRING;
            }
        };
        // After the description, the strings pair up as a value and then its description. The
        // trailing "odd" has no partner and is left out, and the pairs keep their order.
        PreferenceBackedOption option = new PreferenceBackedOption(pref, "Serial port", "COM1", "First", "COM2", "Second", "odd");
        assertEquals("Serial port", option.description());
        assertEquals("COM1", option.stringValue());
        assertEquals("COM1", option.defaultStringValue());
        assertEquals(Map.of("COM1", "First", "COM2", "Second"), option.valueConstraints());
        assertEquals(List.of("COM1", "COM2"), List.copyOf(option.valueConstraints().keySet()));

        assertTrue(option.setValue("COM2"));
        // The value is written to the store under the preference's key(), and stringValue() then
        // reads it back from there.
        assertEquals("COM2", store.values.get(pref.key()));
        assertEquals("COM2", option.stringValue());
        // A lone string makes no pair, so there are no constraints at all, not an empty map.
        assertNull(new PreferenceBackedOption(pref, "x", "only").valueConstraints());
    }

    @Test
    void predicateBackedOptionPassesValuesToItsPredicate() {
        List<String> seen = new ArrayList<>();
        // seen.add always returns true, so the answer is the digits-only match, while seen records
        // every value offered.
        PredicateBackedOption option = new PredicateBackedOption("Speed", "1", v -> seen.add(v) && v.matches("\\d+"));
        assertEquals("1", option.stringValue());
        assertTrue(option.setValue("5"));
        assertFalse(option.setValue("fast"));
        assertEquals(List.of("5", "fast"), seen);
        // A rejected value is still stored: setValue returned false, yet stringValue is now fast,
        // and the default stays 1.
        assertEquals("fast", option.stringValue());
        assertEquals("1", option.defaultStringValue());
        assertNull(option.valueConstraints());
        // With a null predicate, every value is refused.
        assertFalse(new PredicateBackedOption("x", "y", null).setValue("z"));
    }
}
