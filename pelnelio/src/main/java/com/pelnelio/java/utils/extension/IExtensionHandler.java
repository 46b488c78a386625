package com.pelnelio.java.utils.extension;

/** Handler for extension objects.
 */
public interface IExtensionHandler<T> {
	/**
	 * Maps each element to the value the extension stream yields.
	 */
	T load(IExtensionInformation el);
}
