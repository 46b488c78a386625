/*
 * A Consumer subtype with no added members, usable as a lambda target.
 */
package com.pelnelio.java.utils.api;

import java.util.function.Consumer;

@FunctionalInterface
public interface IObjectConsumer<T> extends Consumer<T> {

}
