package com.pelnelio.java.utils.preferences;

/**
 * This interface defines an object which can be used to access user preference
 * values.
 */
public interface IUserPreference {

    /**
     * The preference type which defines how the preference will be presented to
     * the user.
     */
    public enum Type {
        /**
         * The preference will display a spinner.
         */
        INT,

        /**
         * The preference will display a checkbox.
         */
        BOOL,

        /**
         * The color preferences display an RGB triplet of sliders.
         */
        RGB,

        /**
         * The preference will display a text box.
         */
        STRING,

        /**
         * The preference will be displayed as a font picker.
         */
        FONT
    }

    /**
     * Obtain the preferences object which contains the persisted values.
     *
     * @return IPreferences, Not null.
     */
    IPreferences preferenceStore();

    /**
     * The name of the preferences, used for identification and as the tooltip
     * value.
     *
     * @return String, Not null.
     */
    String name();

    /**
     * The unique key for a preferences. Clients should not override this value.
     *
     * @return String, Not null.
     */
    default String key() {
        // Class.toString adds a "class " prefix, so an implementation a.B with name "X" gets the
        // key "class a.B.X". Renaming or moving the class changes every key and leaves the stored
        // values behind.
        return this.getClass() + "." + name();
    }

    /**
     * The default value of an integer preference.
     *
     * @return int
     */
    int defaultIntValue();

    /**
     * Set the integer preference.
     *
     * @param value
     *            int
     */
    default void intSet(int value) {
        // The int, string and boolean accessors all share this one key, so a preference should be
        // read and written with a single type.
        preferenceStore().putInt(key(), value);
    }

    /**
     * Get the integer preference's value.
     *
     * @return int
     */
    default int intValue() {
        // defaultIntValue() is passed to the store as the fallback for an absent key. It is never
        // written back.
        return preferenceStore().getInt(key(), defaultIntValue());
    }

    /**
     * Default String preference, for type STRING and FONT.
     *
     * @return String, Default value is used on Type STRING and FONT.
     */
    String defaultStringValue();

    /**
     * Setter for the string value of type
     * {@link IUserPreference.Type#STRING} or of type
     * {@link IUserPreference.Type#FONT}.
     *
     * @param value
     *            String
     */
    default void stringSet(String value) {
        preferenceStore().put(key(), value);
    }

    /**
     * Getter for the string value of type {@link IUserPreference.Type#STRING} or
     * of type {@link IUserPreference.Type#FONT}.
     *
     * @return String
     */
    default String stringValue() {
        // STRING and FONT preferences share this accessor and fall back to defaultStringValue().
        return preferenceStore().get(key(), defaultStringValue());
    }

    /**
     * Default Boolean preference.
     *
     * @return boolean
     */
    boolean defaultBoolValue();

    /**
     * Set the Boolean preference.
     *
     * @param value
     *            boolean.
     */
    default void boolSet(boolean value) {
        preferenceStore().putBoolean(key(), value);
    }

    /**
     * Getter for a boolean preference (of type {@link Type#BOOL}).
     *
     * @return the boolean value.
     */
    default boolean boolValue() {
        return preferenceStore().getBoolean(key(), defaultBoolValue());
    }

    /**
     * Obtain the type for this particular preference. This will be used
     * to determine how it will be displayed.
     *
     * @return Type, Not null.
     */
    Type type();

}
