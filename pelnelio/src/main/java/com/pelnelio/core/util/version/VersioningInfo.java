package com.pelnelio.core.util.version;

/**
 * This class expresses
 * the versions in which some thing is available.
 *
 */
public class VersioningInfo
{
    /** Thing available in any version. */
    public static final VersioningInfo FOREVER = new VersioningInfo(null, null);

    /** The version in which the thing was introduced
     * or {@code null} if it was always present. */
    private final IVersion introducedIn;

    /** The version in which the thing was removed
     * or {@code null} if still available. */
    private final IVersion removedIn;

    /**
     * Creates an instance with the passed versions.
     *
     * @param introducedInOrNull The version in which the thing was introduced
     *      or {@code null} if it was always present.
     * @param removedInOrNull The version in which the thing was removed
     *      or {@code null} if still available.
     */
    private VersioningInfo(IVersion introducedInOrNull,
                           IVersion removedInOrNull)
    {
        // Reached only through get, which routes the all-null case to FOREVER.
        introducedIn = introducedInOrNull;
        removedIn = removedInOrNull;
    }

    /**
     * Returns a {@code VersioningInfo}
     * initialized with the passed versions.
     *
     * @param introducedInOrNull A version in which the thing was introduced
     *      or {@code null} if it was always present.
     * @param removedInOrNull A version in which the thing was removed
     *      or {@code null} if still available.
     *
     * @return An initialized {@code VersioningInfo}
     *      or the shared {@link #FOREVER} instance
     *      in case both versions are {@code null}.
     */
    public static VersioningInfo get(IVersion introducedInOrNull,
			                         IVersion removedInOrNull)
    {
    	// Both versions null always yields the shared FOREVER instance; any other combination gets
    	// a new object.
    	if (introducedInOrNull == null && removedInOrNull == null)
    		return FOREVER;
    	return new VersioningInfo(introducedInOrNull, removedInOrNull);
    }

    /**
     * Says whether the thing represented
     * by this object is available in all versions
     * - if it was neither introduced nor removed
     * in some version.
     *
     * @return {@code true} if available in all versions,
     *      {@code false} otherwise
     */
    public boolean isAvailableInAllVersions()
    { return introducedIn == null && removedIn == null; }

    /**
     * The version in which this object first became available.
     *
     * @return The version in which this thing was introduced
     *      or {@code null} if it was available since the beginning.
     */
    public IVersion versionWhenIntroduced()
    { return introducedIn; }

    /**
     * The version in which this object became removed.
     *
     * @return The version in which the thing was removed
     *      or {@code null} if still available in this latest version.
     */
    public IVersion versionWhenRemoved()
    { return removedIn; }

    /**
     * Returns some human readable representation of the versioning information.
     *
     * @return Human readable representation.
     */
    @Override
    public String toString()
    {
    	String prefix = "Ver.: ";
        // Each null bound drops its clause. For example, introduced in A and removed in B gives
        // "Ver.: since A until B", using each version's name().
        if (introducedIn == null && removedIn == null)
            return prefix + "always";
        else if (introducedIn == null)
            return prefix + "until " + removedIn.name();
        else if (removedIn == null)
            return prefix + "since " + introducedIn.name();
        else
            return prefix + "since " + introducedIn.name() + " until " + removedIn.name();
    }
}
