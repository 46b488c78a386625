package com.pelnelio.java.utils.files.monitor;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Watches one directory; run it on a thread of its own.
 */
public interface IDirectoryMonitor extends Runnable {
    void init(Path directory, IDirectoryNotifier notifier) throws IOException;

    void stop();

    /**
     * @return the thread running this monitor, or null when it does not run.
     */
    Thread runningThread();
}
