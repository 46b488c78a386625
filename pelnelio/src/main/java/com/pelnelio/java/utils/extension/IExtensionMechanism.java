/*
 * Source of extensions: streams an extension point's elements through a handler and adds or
 * removes change listeners for that point.
 */
package com.pelnelio.java.utils.extension;

import java.util.stream.Stream;

public interface IExtensionMechanism {
	<T> Stream<T> extensions(String extensionPointId, IExtensionHandler<T> handler);

	void registerExtensionListener(String extensionPointId, IExtensionElementHandler handler);

	void removeExtensionListener(String extensionPointId, IExtensionElementHandler handler);
}
