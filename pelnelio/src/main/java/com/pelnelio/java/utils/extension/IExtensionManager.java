package com.pelnelio.java.utils.extension;

/** Listener to extensions
 */
public interface IExtensionManager {
	/** Add a handler for an extension element name.
	 * There is only a single handler per extension handled by this.
	 */
	public void addHandler(String elementName, IExtensionElementHandler handler) ;

	/**
	 * ExtensionManager applies the handler registered for the element's name and passes context
	 * through.
	 */
	void handle(IExtensionInformation el, boolean added, Object context);

	public void addPostStartupHook(Runnable runnable) ;
	
	public void startup() ;

	public void dispose() ;
}
