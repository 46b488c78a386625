/*
 * Callback told when an extension element is added or removed; it may throw.
 */
package com.pelnelio.java.utils.extension;

public interface IExtensionElementHandler {
	void handle(IExtensionInformation el, boolean added, Object context) throws Exception ;
}
