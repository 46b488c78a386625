package com.pelnelio.core.util.version;

/**
 * Interface implemented by those elements which are tied to one or more specific SW versions or ranges of versions.
 */
public interface IVersioned {

	/**
	 * Gives the range of versions in which this element exists.
	 */
	public VersioningInfo versioningInfo();
	
}
