package com.pelnelio.core.util.version;

/**
 * Allows us to track versioning independent of the specific versioning engine in use.
 */
public interface IVersion {
	public VersionCategory category();
	public String name();
	public String description();
	/**
	 * Integer position of this version, usable for ordering versions.
	 */
	public int ordinal();
}
