/*
 * Turns one fileOpener extension entry into an IFileOpener by reading the entry's "class"
 * attribute and instantiating that class through the extension information.
 */
package com.pelnelio.core.ui.open;

import com.pelnelio.java.utils.extension.IExtensionHandler;
import com.pelnelio.java.utils.extension.IExtensionInformation;

class FileOpenExtensionParser implements IExtensionHandler<IFileOpener> {
	/*
	 * (non-Javadoc)
	 * @see com.pelnelio.java.utils.extension.IExtensionHandler#load(com.pelnelio.java.utils.extension.IExtensionInformation)
	 */
	@Override
	public IFileOpener load(IExtensionInformation element) {
		String className = element.getAttribute("class");
		
		// The implementing class must be declared
		if(className == null) {
			// An entry without a class attribute fails here instead of producing a null opener.
			throw new IllegalArgumentException("Missing class.");
		}
		// The cast throws ClassCastException if the declared class does not implement IFileOpener.
		return (IFileOpener) element.instantiateClass(className);
	}
}
