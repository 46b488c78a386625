/*
 * Runs one directory monitor on a shared cached pool of daemon threads. The constructor picks a
 * polling or watch-service implementation and initialises it. If asked, it reports the directory's
 * existing entries as CREATED, and only then submits the monitor, so those reports happen on the
 * constructing thread before watching begins. stop hands the shutdown to the pool and waits at
 * most one second for it.
 */
package com.pelnelio.java.utils.files.monitor;

import com.pelnelio.java.utils.HostUtils;
import com.pelnelio.java.utils.log.Log;
import com.pelnelio.java.utils.thread.PelnelioThreadFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Stream;

final class SingleDirectoryMonitor {
    /**
     * Cached, so each running monitor keeps its own pool thread for as long as its run loop lasts.
     * Daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool(
            PelnelioThreadFactory.withName("Directory-Monitor-Thread").setDaemon(true).create());

    private final Path path;
    private final IDirectoryNotifier notifier;
    private final IDirectoryMonitor monitor;
    private final Future<?> directoryMonitorFuture;

    public SingleDirectoryMonitor(Path path, IDirectoryNotifier notifier, boolean checkModified, boolean isNew) throws IOException {
        this.path = path;
        this.notifier = notifier;
        this.monitor = createMonitor(checkModified);
        if(isNew)
            notifyCreated();
        this.directoryMonitorFuture = startup();
    }

    public void stop() {
        Future<?> stopFuture = threadPool.submit(this::doStop);
        try { // We will not wait indefinitely for the monitoring to stop
          stopFuture.get(1,TimeUnit.SECONDS);
        }
        catch(InterruptedException|ExecutionException|TimeoutException toe) {
            //can be safely ignored
        }
    }

    private void doStop() {
        if(monitor != null) {
            monitor.stop();
            try {
                // Waits up to 500 ms for the run task to end after the stop request, unless this
                // code is on the monitor's own run thread. cancel(true) then interrupts a run loop
                // that is still going.
                if (!Objects.equals(Thread.currentThread(), monitor.runningThread()))
                    directoryMonitorFuture.get(500, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException|ExecutionException|CancellationException|TimeoutException e) {
                // This could mean the thread is too busy -ignore & move on
            }
            // Even if monitor.stop has not completed, cancel the task (force interruption)
            directoryMonitorFuture.cancel(true);
        }
    }

    // Send a CREATED event for existing files/folders in this directory
    private void notifyCreated() {
        // Entries are reported in listing order. If the directory cannot be listed, no CREATED
        // events are sent.
        try (Stream<Path> entries = Files.list(this.path)) {
            entries.forEachOrdered(p -> notifier.fileEvent(IDirectoryNotifier.TYPE.CREATED,p));
        } catch (IOException e) {
            // Ignore and move on
        }
    }

    private IDirectoryMonitor createMonitor(boolean checkModified) throws IOException {
        IDirectoryMonitor monitor = null;
        // Polling is used on macOS and Linux. Elsewhere the watch service is tried first, and
        // polling is the fallback when it fails to initialise. An IOException from initialising
        // the polling monitor reaches the caller.
        boolean usePolling = HostUtils.isOSX() || HostUtils.isLinux();
        if(!usePolling) {
            try {
                monitor = new WatchServiceDirectoryMonitor(checkModified);
                monitor.init(path,notifier);
            }
            catch(IOException ioe) {
                Log.warning("Could not start directory watch service: " + path.toString(), ioe);
                usePolling = true;
            }
        }
        if(usePolling) {
            monitor = new PollingDirectoryMonitor(checkModified);
            monitor.init(path,notifier);
        }
        return monitor;
    }

    private Future<?> startup() {
        return threadPool.submit(monitor);
    }
}
