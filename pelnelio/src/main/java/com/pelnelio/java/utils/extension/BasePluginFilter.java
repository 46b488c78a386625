package com.pelnelio.java.utils.extension;

import com.pelnelio.java.utils.ITypedFilter;

public abstract class BasePluginFilter implements ITypedFilter<IExtensionInformation> {
	protected final boolean allowTestPlugins, requireTestPlugins ;
	
	/** Default constructor
	 */
	public BasePluginFilter() {
		this(false, false) ;
	}
	
	/** Constructor.
	 * @param allowTestPlugins If <tt>true</tt>, test plug-ins are allowed, and if <tt>false</tt>, they are not allowed.
	 * @param requireTestPlugins If <tt>true</tt>, test plug-ins are required, and if <tt>false</tt>, they are not required.
	 */
	public BasePluginFilter(boolean allowTestPlugins, boolean requireTestPlugins) {
		this.allowTestPlugins = allowTestPlugins ;
		this.requireTestPlugins = requireTestPlugins ;
	}
	
	@Override
	public boolean accept(IExtensionInformation object) {
		// Allowing without requiring accepts every plug-in, so the ID is never read.
		if (allowTestPlugins && !requireTestPlugins) return true ;
		
		String id = object.getNamespaceIdentifier() ;
		
		// Test plug-ins are recognized by naming convention
		boolean isFromTestPlugin = isTestPluginId(id) ;
		// Test plug-ins pass only when allowed, others only when not required; (true, true) keeps
		// only test plug-ins, (false, false) only non-test ones.
		return 
			isFromTestPlugin == allowTestPlugins && 
			(!requireTestPlugins || isFromTestPlugin) ;
	}
	
	protected boolean isTestPluginId(String id) {
		return id.contains(".tests.") || id.contains(".test.") ||
				id.endsWith(".tests") || id.endsWith(".test") ;
	}
}
