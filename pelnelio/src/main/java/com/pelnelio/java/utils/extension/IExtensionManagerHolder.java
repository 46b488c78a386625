/*
 * Supplies an extension manager to ExtensionManagerRegistry, which asks on each call.
 */
package com.pelnelio.java.utils.extension;

public interface IExtensionManagerHolder {
	public IExtensionManager getExtensionManager() ;
}
