package com.pelnelio.java.utils.files.monitor;

import com.pelnelio.java.utils.log.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Monitors a directory, and optionally its subdirectories up to a maximum depth, and passes file events on to the
 * notifier callback.
 * Subdirectories created while monitoring get their own monitor, and for a newly created subdirectory a CREATE event
 * is passed for each entry it already contains. Monitoring of a subdirectory stops when it is deleted.
 * Subdirectories beyond the maximum depth are not monitored.
 */
public final class DirectoryMonitor {
    public static final int NON_RECURSIVE = 0;
    /**
     * Files.find treats this as no depth limit, so every level below the top directory is
     * monitored.
     */
    public static final int MAX_DEPTH = Integer.MAX_VALUE;

    private final Path topDir;
    private final IDirectoryNotifier notifier;
    private final boolean checkModified;
    private final int maxDepth;
    private final Map<Path,SingleDirectoryMonitor> monitors;

    /**
     * This method starts monitoring one directory and the files contained directly in that directory. No subdirectories
     * are monitored.
     *
     * @param directory Directory to be monitored
     * @param checkModified State whether modified events should be passed to notifier for a file change. Where the
     *                      native file watch service is not used, the modification time of the files is polled to
     *                      check modification. This may be resource intensive and/or unreliable.
     * @param notifier this object's fileEvent method will be called with a notification on any file added/changed/deleted.
     *                 The parameters of the call will be the event type and the path of the directory or file
     *                 on which the event occurred.
     *
     * @throws IOException if the directory could not be read.
     */
    public static DirectoryMonitor start(File directory, boolean checkModified, IDirectoryNotifier notifier) throws IOException {
        return startRecursive(directory,checkModified,NON_RECURSIVE,notifier);
    }

    /**
     * This method starts monitoring a directory for file changes in its subdirectories.
     *
     * @param directory Directory to be monitored
     * @param checkModified State whether modified events should be passed to notifier for a file change. Where the
     *                      native file watch service is not used, the modification time of the files is polled to
     *                      check modification. This may be resource intensive and/or unreliable.
     * @param maxDepth Maximum depth till which monitoring should occur. Starting value of 0 (or NON_RECURSIVE)
     *                 would result in only this directory being monitored.
     * @param notifier this object's fileEvent method will be called with a notification on any file added/changed/deleted.
     *                 The parameters of the call will be the event type and the path of the directory or file
     *                 on which the event occurred.
     * @throws IOException if the directory could not be read.
     */
    public static DirectoryMonitor startRecursive(File directory, boolean checkModified, int maxDepth, IDirectoryNotifier notifier)
            throws IOException {
        // The absolute path keeps the depth arithmetic in newMonitor consistent with the paths the
        // monitors report, and those paths are the map keys.
        Path p = FileSystems.getDefault().getPath(directory.getAbsolutePath());
        return new DirectoryMonitor(p,checkModified,maxDepth,notifier);
    }

    /**
     * Stops monitoring of a directory.
     */
    public void stop() {
        // Each SingleDirectoryMonitor.stop can wait up to one second, so the monitors are stopped
        // in parallel rather than one after another. The map is not cleared.
        monitors.values().parallelStream().forEach(SingleDirectoryMonitor::stop);
    }

    private DirectoryMonitor(Path topDir, boolean checkModified, int maxDepth, IDirectoryNotifier notifier) throws IOException {
        this.topDir = topDir;
        this.notifier = notifier;
        this.checkModified = checkModified;
        this.maxDepth = maxDepth;
        monitors = startup();
    }

    private Map<Path,SingleDirectoryMonitor> startup() throws IOException {
        // Files.find includes the start directory at depth 0. With maxDepth 0 only topDir is
        // monitored; with maxDepth 1, topDir and its direct subdirectories are. Existing
        // directories get isNew false, so their current contents raise no CREATED events. A
        // directory whose monitor cannot be made is left out.
        try (Stream<Path> dirs = Files.find(topDir,maxDepth, (p,attributes) -> attributes.isDirectory())) {
            return dirs.map(p -> new AbstractMap.SimpleEntry<>(p, newMonitor(p,false)))
                    .filter(e -> e.getValue() != null)
                    .collect(Collectors.toConcurrentMap(Map.Entry::getKey, Map.Entry::getValue));
        }
    }

    /**
     * Deleting any entry removes and stops its monitor if one exists; for plain files remove
     * returns null. A directory gets a monitor at most once. Only a CREATED event makes the new
     * monitor report the directory's existing entries.
     */
    private void fileEvent(IDirectoryNotifier.TYPE type, Path changedFile) {
        if(type == IDirectoryNotifier.TYPE.DELETED) {
            SingleDirectoryMonitor monitor = monitors.remove(changedFile);
            if(monitor != null)
                monitor.stop();
        }
        else if(Files.isDirectory(changedFile) && !monitors.containsKey(changedFile)) {
            // Not made inside computeIfAbsent: a new monitor reports the directory's entries back
            // through this method, which adds the monitors of its subdirectories to the same map.
            SingleDirectoryMonitor monitor = newMonitor(changedFile,type==IDirectoryNotifier.TYPE.CREATED);
            if(monitor != null && monitors.putIfAbsent(changedFile, monitor) != null)
                monitor.stop();
        }

        // The new monitor's CREATED events for the directory's contents reach the notifier before
        // the CREATED event for the directory itself.
        notifier.fileEvent(type,changedFile);
    }

    private SingleDirectoryMonitor newMonitor(Path p, boolean isNew) {
        // Avoid creating monitors if directory is beyond max depth
        if(p.getNameCount() - topDir.getNameCount() > maxDepth)
            return null;
        else {
            try {
                return new SingleDirectoryMonitor(p, this::fileEvent, checkModified, isNew);
            }
            catch(IOException e) {
                Log.error(e);
                return null;
            }
        }
    }
}
