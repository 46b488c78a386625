/*
 * Gives read access to one extension element: its attributes, children, resources, namespace and
 * class loading. The defaults add creating an object from a named class.
 */
package com.pelnelio.java.utils.extension;

import java.io.File;
import java.net.URL;
import java.util.List;

/** Abstract extension element information
 */
public interface IExtensionInformation {
	String getAttribute(String name) ;
	String getName() ;
	URL getResource(String name) ;
	List<URL> getAlternateResources(String name) ;
	IExtensionInformation[] getChildren(String named);
	IExtensionInformation[] getChildren();
	Class<?> loadClass(String name) ;
	String version() ;
	File stateLocation() ;
	String getNamespaceIdentifier() ;
	String getValue() ;

	default boolean isValid() { return true; }
	
	default Object createExecutableExtension(String name) {
		// Reads the attribute as a class name and creates an instance of that class.
		return instantiateClass(getAttribute(name));
	}

	default Object instantiateClass(String name) {
		try {
			return loadClass(name).newInstance() ;
		} catch (Throwable t) {
			// Any failure, such as a missing class or no no-argument constructor, becomes an
			// IllegalArgumentException naming the class.
			throw new IllegalArgumentException("Could not create class: "+name, t) ;
		}
	}
}
