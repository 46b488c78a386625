package com.pelnelio.ss.platform.api.rcp.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Makes status objects on behalf of one plug-in, whose id is the bundle's symbolic name.
 */
public class StatusReporter {
    private final String pluginId;

    public StatusReporter(Bundle bundle) {
        this.pluginId = bundle.getSymbolicName();
    }

    /**
     * @return an error status of this plug-in with the message.
     */
    public IStatus newErrorStatus(String message) {
        return new Status(IStatus.ERROR, pluginId, message);
    }

    /**
     * @return an error status of this plug-in with the message and its cause.
     */
    public IStatus newErrorStatus(String message, Throwable cause) {
        return new Status(IStatus.ERROR, pluginId, message, cause);
    }
}
