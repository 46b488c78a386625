package com.pelnelio.core.util.version;

/**
 * The category of an {@link IVersion}.
 */
public interface VersionCategory {
}
