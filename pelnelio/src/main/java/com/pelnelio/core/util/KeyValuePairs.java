/*
 * Wraps a string-to-string map loaded from a key=value file or URL, copied from another map, or
 * taken from the prefixed entries of a Properties object. It offers lookups that match keys
 * exactly or ignore their case, plus boolean checks for explicit enable or disable flags.
 */
package com.pelnelio.core.util;

import com.pelnelio.java.utils.LangUtilities;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class KeyValuePairs
{
    public static KeyValuePairs EMPTY_MAP = new KeyValuePairs();
    private final Map<String, String> map;

    public KeyValuePairs(URL url) throws IOException
    { this.map = IOUtilities.readKeyValueMap(url); }

    public KeyValuePairs(File file) throws IOException
    { this.map = IOUtilities.readKeyValueMap(file); }

    /**
     * The entries are copied into a new HashMap, so later changes to the given map do not show
     * here.
     */
    public KeyValuePairs(Map<String, String> map)
    {
        this.map = new HashMap<>();
        for (final String key : map.keySet())
            this.map.put(key, map.get(key));
    }

    /**
     * Only String keys that start with prefix are kept, with the prefix removed. Example: with
     * prefix "db.", the key "db.url" is stored as "url".
     */
    public KeyValuePairs(Properties properties, String prefix)
    {
        this.map = new HashMap<>();

        for (Object key : properties.keySet())
        {
            if (!(key instanceof String))
                continue;
            String k = (String) key;
            if (k.startsWith(prefix))
            {
                String newKey = k.substring(prefix.length());
                this.map.put(newKey, properties.getProperty(k));
            }
        }
    }

    private KeyValuePairs()
    { this.map = new HashMap<>(); }

    public String[] keys()
    { return this.map.keySet().toArray(new String[0]); }

    public String getString(String key)
    { return this.map.get(key); }

    public String getStringIgnoreKeyCase(String key)
    {
        // This is a linear scan. When several keys differ only in case, the first one met in
        // HashMap iteration order wins.
        for (String s : map.keySet())
            if (s.equalsIgnoreCase(key))
                return map.get(s);
        return null;
    }

    public boolean hasKey(String key)
    { return map.containsKey(key); }

    /**
     * This tries only the all-lowercase and then the all-uppercase form of the key. A missing key
     * gives false here and in isExplicitelyEnabled, so an absent key is neither enabled nor
     * disabled.
     */
    public boolean isExplicitelyDisabled(String key)
    {
        String x = this.getString(key.toLowerCase());
        if (x == null)
            x = this.getString(key.toUpperCase());
        if (x == null)
            return false;
        return !LangUtilities.parseBoolean(x);
    }

    public boolean isExplicitelyEnabled(String key)
    {
        String x = this.getString(key.toLowerCase());
        if (x == null)
            x = this.getString(key.toUpperCase());
        if (x == null)
            return false;
        return LangUtilities.parseBoolean(x);
    }

    public String getString(String key, String defaultValue)
    {
        String v = this.map.get(key);
        if (v != null)
            return v;
        return defaultValue;
    }

}
