package com.pelnelio.java.utils.api;

import java.util.Collection;

/** Marker for objects that enable reading/writing as text
 */
public interface ITextSerializable extends ISerializable<Collection<String>> {
}
