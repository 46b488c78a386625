package com.pelnelio.core_rcp;

import com.pelnelio.java.utils.api.ICanceler;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Canceler that asks a progress monitor whether the work was canceled.
 */
public class DefaultCanceler implements ICanceler {
    private final IProgressMonitor monitor;

    /**
     * @param monitor the monitor to ask, or null for work that is never canceled.
     */
    public DefaultCanceler(IProgressMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean isCanceled() {
        return monitor != null && monitor.isCanceled();
    }
}
