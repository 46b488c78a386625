package com.pelnelio.java.utils;

/**
 * Accepts or rejects objects of a type.
 */
@FunctionalInterface
public interface ITypedFilter<T> {
    boolean accept(T t);
}
