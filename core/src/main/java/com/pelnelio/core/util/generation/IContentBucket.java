package com.pelnelio.core.util.generation;

/**
 * Named collection of content items. item(name) looks up one of the names().
 */
public interface IContentBucket {
	//---------------------------------------------------------------------------
	// Read API

	public String[] names();
	/**
	 * Return the Content Item with the given name
	 * @param name
	 * @return
	 */
	public IContentItem item(String name );
}
