/*
 * A user option that passes reads and writes through to an IUserPreference and adds a description
 * and optional value choices. The choices are given as flat key/value pairs in the constructor.
 */
package com.pelnelio.core.util;

import com.pelnelio.java.utils.preferences.IUserPreference;

import java.util.LinkedHashMap;
import java.util.Map;

public class PreferenceBackedOption implements IUserOption
{
    private final IUserPreference userPreference;
    private final String description;
    private Map<String, String> constraints;

    public PreferenceBackedOption(IUserPreference userPreference, String description, String ... constraints)
    {
        this.userPreference= userPreference;
        this.description= description;
        // The arguments are read as key/value pairs, and a trailing odd element is dropped, so
        // ("a","A","b") gives {a=A}. With fewer than two arguments the constraints stay null.
        if ((constraints != null) && (constraints.length > 1))
        {
            this.constraints= new LinkedHashMap<>();
            for (int i= 0; i < constraints.length / 2; i++)
            {
                this.constraints.put(constraints[2 * i], constraints[2 * i + 1]);
            }
        }
    }

    @Override
    public String defaultStringValue()
    {
        return userPreference.defaultStringValue();
    }

    @Override
    public String description()
    {
        return description;
    }

    @Override
    public boolean setValue(String value)
    {
        // Returns true whatever the value, because nothing is checked here.
        userPreference.stringSet(value);
        return true;
    }

    @Override
    public String stringValue()
    {
        return userPreference.stringValue();
    }

    @Override
    public Map<String, String> valueConstraints()
    {
        return constraints;
    }

}
