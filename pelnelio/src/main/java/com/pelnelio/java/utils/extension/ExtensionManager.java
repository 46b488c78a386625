package com.pelnelio.java.utils.extension;

import com.pelnelio.java.utils.ITypedFilter;
import com.pelnelio.java.utils.ListenerList;
import com.pelnelio.java.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class ExtensionManager implements IExtensionManager {
	private String extensionPointId ;
	private ITypedFilter<IExtensionInformation> filter ;
	private ListenerList<Runnable> startupHooks = new ListenerList<>() ;
	private Map<String, IExtensionElementHandler> handlers = new HashMap<>() ;

	private IExtensionElementHandler extensionRegistryListener ;
	private volatile boolean isStarted = false ;

	/** Construct registry for extension managers.
	 * @param extensionPointNamespace ID for the extension point namespace
	 * @param extensionPointName Name of the extension point.
	 * @param filter Optional filter for picking up only accepted extensions
	 */
	public ExtensionManager(String extensionPointNamespace, String extensionPointName, ITypedFilter<IExtensionInformation> filter) {
		if (extensionPointNamespace == null || extensionPointName == null) throw new IllegalArgumentException() ;
		// Example: namespace "a.b" and name "c" give the point ID "a.b.c".
		extensionPointId = extensionPointNamespace + '.' + extensionPointName ;
		this.filter = filter ;
	}
	
	@Override
	public void addPostStartupHook(Runnable runnable) {
		startupHooks.add(runnable);
	}
	
	@Override
	public synchronized void startup() {
		// Repeated calls do nothing until dispose clears the flag.
		if (isStarted) return ;
		
		// Set before handling, so a reentrant startup call from a handler returns early.
		isStarted = true ;
		
		IExtensionInformation[] initialElements = Extension.instance().extensions(extensionPointId, e -> e).toArray(IExtensionInformation[]::new) ;
		// Initial elements are all passed as added, before the change listener is registered.
		handleConfigurationElements(initialElements, true) ;
		
		// Listen for changes
		extensionRegistryListener = (ext, added, context) -> handleConfigurationElement(added, ext) ;
		Extension.instance().registerExtensionListener(extensionPointId, extensionRegistryListener) ;
		
		// Call the hooks once the initial extensions have been handled
		for (Runnable hook: startupHooks) {
			// Hooks added after this loop run only on a later startup following dispose.
			hook.run() ;
		}
	}
	
	@Override
	public void dispose() {
		// Stop listening
		Extension.instance().removeExtensionListener(extensionPointId, extensionRegistryListener) ;
		extensionRegistryListener = null ;
		
		// Handled extensions are not undone
		
		isStarted = false ;
	}
	
	/** Add a handler for an extension element name.
	 * There is only a single handler per extension handled by this.
	 */
	@Override
	public void addHandler(String elementName, IExtensionElementHandler handler) {
		// A later handler for the same element name replaces the earlier one, with a warning.
		if (handlers.put(elementName, handler) != null) Log.warning("overriding handler for " + elementName) ;
	}
	
	private String describe(IExtensionInformation el) {
		return "for "+extensionPointId+'/'+el.getName()+" from "+el.getNamespaceIdentifier() ;
	}

	private void handleConfigurationElements(IExtensionInformation[] els, boolean added) {
		for (IExtensionInformation el: els) {
			handleConfigurationElement(added, el);
		}
	}

	private void handleConfigurationElement(boolean added, IExtensionInformation el) {
		// Apply the filter if one is provided
		if (filter != null && !filter.accept(el)) return ;
		
		// Registry changes carry no context, so handlers receive null.
		handle(el, added, null) ;
	}

	/** Handle extension element
	 */
	@Override
	public void handle(IExtensionInformation el, boolean added, Object context) {
		// If the extension is not valid, don't use it
		if (!el.isValid()) return ;
		
		// Use the element name and look up a handler
		String name = el.getName() ;
		// Elements whose name has no handler are ignored without logging.
		IExtensionElementHandler handler = handlers.get(name) ;
		if (handler != null) {
			try {
				// Any throwable is logged, so one failing extension does not stop the others.
				handler.handle(el, added, context) ;
			} catch (Throwable t) {
				Log.error("error when handling extension "+describe(el), t) ;
			}
		}
	}
}
