package com.pelnelio.java.utils.api;

import java.util.Map;

/** Marker for objects that enable reading/writing as text.
 * The text format is YAML as that is comparably readable both by humans and by machines.
 */
public interface IYamlSerializable extends ISerializable<Map<?,?>> {

}
