/*
 * Describes the version span of an element as an optional introduced-in version and an optional
 * removed-in version, where null means no bound on that side. get returns the shared FOREVER
 * instance when both are null, so the unbounded case is always that one object.
 */
package com.pelnelio.core.util.version;

public class VersioningInfo {
	public static final VersioningInfo FOREVER = new VersioningInfo(null, null);
	
	private final IVersion introducedIn;
	private final IVersion removedIn;
	
	private VersioningInfo(IVersion introducedInOrNull, IVersion removedInOrNull) {
		this.introducedIn = introducedInOrNull;
		this.removedIn = removedInOrNull;
	}
	
	
	public static VersioningInfo get(IVersion introducedInOrNull, IVersion removedInOrNull) {
		if ((introducedInOrNull == null) && (removedInOrNull == null)) {
			return FOREVER;
		}
		return new VersioningInfo(introducedInOrNull, removedInOrNull);
	}
	
	
	
	public boolean isAvailableInAllVersions() {
		if ((introducedIn == null) && (removedIn == null)) {
			return true;
		}
		return false;
	}
	
	
	public IVersion versionWhenIntroduced() {
		return introducedIn;
	}
	
	
	public IVersion versionWhenRemoved() {
		return removedIn;
	}
	
	
	
	/**
	 * Renders the four null combinations. For example, with only the removed-in version set and
	 * named X, the result is "Ver.: until X".
	 */
	public String toString() {
		String prefix = "Ver.: ";
		if ((introducedIn == null) && (removedIn == null)) {
			return prefix + "always";
			
		} else if (introducedIn == null) {
			return prefix + "until " + removedIn.name();
			
		} else if (removedIn == null) {
			return prefix + "since " + introducedIn.name();
			
		} else {
			return prefix + "since " + introducedIn.name() + " until " + removedIn.name();
		}
	}
	
	
}
