package com.pelnelio.java.utils.function;

import java.util.function.Supplier;

/**
 * Java casting utility.
 * <br>
 * Brief example: <ul>
 * <li>Caster.with(Foo.class).cast(new Bar())  -> NULL since Bar is not an instance of Foo.</li>
 * <li>Caster.with(String.class).cast(UUID.randomUUID())  -> NULL since a UUID is not a String instance.</li>
 * <li>Caster.with(Foo.class).cast(new Foo()) -> A Foo!</li> </ul>
 */
public class Caster<T> {

    private Class<T> clazz;

    private Caster(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Obtain a caster on the specified type.
     * @param clazz Class
     * @return Caster, Never null.
     */
    public static <T> Caster<T> with(Class<T> clazz) {
        return new Caster<T>(clazz);
    }

    /**
     * Cast an object as the target object; or NULL if cast is unsuccessful.
     * @param o Object, May be null.
     * @return Instance of target class, or NULL if unsuccessful.
     */
    public T cast (Object o) {
        // isInstance is false for null, so a null input returns null here, and a wrong type
        // returns null instead of throwing ClassCastException.
        if (clazz.isInstance(o)) {
            return clazz.cast(o);
        }
        return null;
    }

    /**
     * A cast method to allow casting off the result of a Supplier.
     * @param s Supplier, Not null.
     * @return Instance of target class, or NULL if unsuccessful.
     */
    public T cast (Supplier<Object> s) {
        // The supplier is called exactly once per cast; its result goes through the same
        // null-or-mismatch rules as cast(Object).
        return cast(s.get());
    }
}
