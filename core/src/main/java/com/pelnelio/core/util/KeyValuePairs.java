/*
 * Wraps a String-to-String map of settings that can come from a URL, a file, a copied map or a
 * prefixed slice of Properties, then serves read-only lookups. No method changes the map after
 * construction. The enabled and disabled checks read a value through LangUtilities.parseBoolean,
 * and a missing key counts as neither enabled nor disabled.
 */
package com.pelnelio.core.util;

import com.pelnelio.java.utils.LangUtilities;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class KeyValuePairs {

    /**
     * Shared instance whose map starts empty; no method of this class adds entries.
     */
    public static KeyValuePairs EMPTY_MAP = new KeyValuePairs();

    private final Map<String, String> map;

    public KeyValuePairs(URL url) throws IOException {
        map = IOUtilities.readKeyValueMap(url);
    }

    public KeyValuePairs(File file) throws IOException {
        map = IOUtilities.readKeyValueMap(file);
    }

    /**
     * Copies the entries into a new HashMap, so later changes to the caller's map do not show up
     * here.
     */
    public KeyValuePairs(Map<String, String> map) {
        this.map = new HashMap<String, String>();
        for (String key : map.keySet()) {
            this.map.put(key, map.get(key));
        }
    }

    /**
     * Keeps only String keys that start with the prefix and stores them with the prefix removed,
     * so prefix "db." turns "db.host" into "host". An empty prefix keeps every String key.
     */
    public KeyValuePairs(Properties properties, String prefix) {
        this.map = new HashMap<String, String>();
        for (Object key : properties.keySet()) {
            if (!(key instanceof String)) {
                continue;
            }
            String k = (String) key;
            if (k.startsWith(prefix)) {
                String newKey = k.substring(prefix.length());
                map.put(newKey, properties.getProperty(k));
            }
        }
    }

    private KeyValuePairs() {
        this.map = new HashMap<String, String>();
    }

    public String[] keys() {
        return map.keySet().toArray(new String[0]);
    }

    public String getString(String key) {
        return map.get(key);
    }

    /**
     * Linear scan that returns the first case-insensitive match in HashMap order, so if two keys
     * differ only in case, either value may be returned.
     */
    public String getStringIgnoreKeyCase(String key) {
        for (String s : map.keySet()) {
            if (s.equalsIgnoreCase(key)) {
                return map.get(s);
            }
        }
        return null;
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    /**
     * Only the all-lowercase and all-uppercase forms of the key are tried, so a stored key "Debug"
     * is not found for "debug".
     */
    public boolean isExplicitelyDisabled(String key) {
        String x = getString(key.toLowerCase());
        if (x == null) {
            x = getString(key.toUpperCase());
        }
        if (x == null) {
            return false;
        } else {
            return !LangUtilities.parseBoolean(x);
        }
    }

    public boolean isExplicitelyEnabled(String key) {
        String x = getString(key.toLowerCase());
        if (x == null) {
            x = getString(key.toUpperCase());
        }
        if (x == null) {
            return false;
        } else {
            return LangUtilities.parseBoolean(x);
        }
    }

    public String getString(String key, String defaultValue) {
        String v = map.get(key);
        if (v != null) {
            return v;
        } else {
            return defaultValue;
        }
    }

}
