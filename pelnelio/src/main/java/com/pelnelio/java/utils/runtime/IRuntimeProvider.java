package com.pelnelio.java.utils.runtime;

import java.nio.file.Path;

/**
 * Supplies runtime facts that the host program knows; see {@link RuntimeUtils}.
 */
public interface IRuntimeProvider {
    boolean getDefaultIsHeadless();

    /**
     * @return the install path, or null if it is not known.
     */
    Path getInstallPath();
}
