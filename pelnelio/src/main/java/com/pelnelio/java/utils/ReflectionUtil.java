package com.pelnelio.java.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Utility method for common reflection tasks.
 */
public class ReflectionUtil {


    /**
     * Return all interfaces (by interface definition only, not by inheritance) that the specified class implements
     * this includes interfaces by the specified class and all its super classes
     *
     * @return an empty array if there are no interfaces
     */
    public static Class<?>[] getAllInterfaces(final Class<?> klass) {
        // The LinkedHashSet drops interfaces reached by more than one path and keeps discovery
        // order: a class's direct interfaces, then their super-interfaces, then those of the
        // superclass.
        Set<Class<?>> intfColl = new LinkedHashSet<Class<?>>();
        gatherAllInterfaces(klass, intfColl);
        return intfColl.toArray(new Class[intfColl.size()]);
    }

    private static void gatherAllInterfaces(Class<?> klass, Collection<Class<?>> intfsColl) {
        for (Class<?> cls = klass; cls != null; cls = cls.getSuperclass()) {
            Class<?>[] intfs = cls.getInterfaces();
            intfsColl.addAll(Arrays.asList(intfs));
            for (Class<?> intf : intfs) {
                // Recursing collects interfaces that other interfaces extend. getSuperclass() is
                // null for an interface, so the loop body runs once for it.
                gatherAllInterfaces(intf, intfsColl);
            }
        }
    }

    public static boolean hasAnnotation(final Class<?> klass, final Annotation[] annotations) {
        for (Annotation ann : annotations) {
            // Matches when an annotation's type is klass or a subtype of it. An empty array gives
            // false.
            if (klass.isAssignableFrom(ann.annotationType())) {
                return true;
            }
        }
        return false;
    }

    public static <T extends Annotation> T getAnnotation(final Class<?> clazz, final String method, final Class<T> annotation) {
    	Method[] methods = clazz.getMethods();
    	for (Method m : methods) {
    		// getMethods() lists public methods only, inherited ones included. Among overloads of
    		// one name, the first that carries the annotation wins.
    		if (m.getName().equals(method)) {
    			T ann =  m.getAnnotation(annotation);
    			if (ann != null) {
    				return ann;
    			}
    		}
    	}
		return null;
    }


}
