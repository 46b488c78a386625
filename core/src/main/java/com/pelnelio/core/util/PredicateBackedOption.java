/*
 * A user option that holds its own string value, starting at the default, and reports through a
 * predicate whether a new value is acceptable.
 */
package com.pelnelio.core.util;

import java.util.Map;
import java.util.function.Predicate;

public class PredicateBackedOption implements IUserOption {

    private final Predicate<String> predicate;
    private final String description;
    private final String defaultValue;
    private String         currentValue;

    public PredicateBackedOption(String description, String defaultValue, Predicate<String> predicate) {
        this.predicate= predicate;
        this.defaultValue= defaultValue;
        this.description= description;
        currentValue= defaultValue;
    }

    @Override
    public Map<String, String> valueConstraints() {
        // This option offers no fixed choices, so it reports null.
        return null;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public String stringValue() {
        return currentValue;
    }

    @Override
    public String defaultStringValue() {
        return defaultValue;
    }

    @Override
    public boolean setValue(String value) {
        // The value is stored even when the predicate rejects it. The return value is the
        // predicate's verdict, or false when no predicate was given.
        currentValue= value;
        if (predicate != null) return predicate.test(value);
        return false;
    }

}
