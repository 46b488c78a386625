package com.pelnelio.java.utils.preferences;

/**
 * This reference facilitates conversion of Object (Boxed types) to String and
 * back from String to Object.
 */
public interface ITypeReference<T> {
    /**
     * Provide the class for the typed preference.
     * 
     * @return Class<T>
     */
    Class<? extends T> getClassType();

    /**
     * Get the typed object for a string.
     * 
     * @param s
     *            String, May be null.
     * @return T, May be NULL if string is null.
     * @throws IllegalArgumentException
     *             if provided Object is not of the correct type.
     */
    T convert(String s);

    /**
     * Convert the object to an encoded string.
     * 
     * @param o
     *            Object, May be null.
     * @return String, May be null.
     * @throws IllegalArgumentException
     *             if provided Object is an incorrect type.
     */
    String stringize(T o);

    /**
     * Convert the object to a stringized value.
     * 
     * @param o
     *            Object, May be null.
     * @return String, May be null.
     * @throws IllegalArgumentException
     *             if provided Object is an incorrect type.
     */
    String stringizeObject(Object o) throws IllegalArgumentException;

}
