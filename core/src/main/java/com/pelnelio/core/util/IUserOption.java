package com.pelnelio.core.util;

import java.util.Map;

public interface IUserOption {

    /**
     * Constraints on the option's value as string pairs. setValue returns false when a string
     * matches no allowed value.
     */
    public Map< String , String > valueConstraints();

    /**
     * @return the option description
     */
    public String description();

    /**
     * @return the value of the option as a string
     */
    public String stringValue();

    /**
     * @return the default value of the option as a string
     */
    public String defaultStringValue();

    /**
     * A string value that should match an allowed value.
     *
     * @param o
     *            the value to set.
     * @return true if the string value match an allowed value
     */
    public boolean setValue(String o);

}
