/*
 * Detects changes in one directory by listing it every 250 ms on the thread that calls run, and
 * comparing names and modification times with the previous listing. init must be called before
 * run; it records the first listing as the baseline, so existing entries raise no events. Each
 * pass reports CREATED for new names, CHANGED for changed times and DELETED for names that are
 * gone, then makes the new listing the baseline. Polling ends when stop sets the flag, when the
 * thread is interrupted, or when the directory can no longer be listed.
 */
package com.pelnelio.java.utils.files.monitor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class is used to poll for directory changes, in case native file change notification is not used.
 */
public class PollingDirectoryMonitor implements IDirectoryMonitor{
    public static final int POLLING_INTERVAL = 250; // ms
    private Path directory;
    /**
     * Volatile because stop is called from a thread other than the one looping in run. The flag is
     * checked only after each sleep, so one more pass can happen after stop.
     */
    private volatile boolean stopped = false;
    private final boolean checkModified;
    private IDirectoryNotifier notifier;
    private Thread runner;
    private Map<String,Long>  oldFilesMap;

    @Override
    public void run() {
        runner = Thread.currentThread();
        while (!stopped) {
            try {
                Thread.sleep(POLLING_INTERVAL);
            }catch(InterruptedException e){
                // Interruption, such as cancelling the task with interruption, ends polling
                // without any DELETED event.
                break; // a cancelled task ends polling
            }
            // Create a map of current files in the dir
            File[] files = directory.toFile().listFiles();
            // listFiles gives null once the directory is gone or cannot be read. The directory
            // itself is then reported DELETED and polling stops.
            if(files == null) {
                // Directory has been deleted
                notifier.fileEvent(IDirectoryNotifier.TYPE.DELETED,directory);
                break;
            }
            else
                compare(files);
        }
        runner = null;
    }

    public PollingDirectoryMonitor(boolean checkModified) {
        this.checkModified = checkModified;
    }

    @Override
    public void init(Path directory, IDirectoryNotifier notifier) throws IOException {
        if(!directory.toFile().isDirectory()) {
            throw new IOException("Not a directory: "+directory.toString());
        }
        this.notifier = notifier;
        this.directory = directory;
        oldFilesMap = Stream.of(directory.toFile().listFiles()).parallel().collect(Collectors.toMap(File::getName,this::getModifiedTime));
    }

    private void compare(File[] newFiles) {
        // Map for new files
        Map<String,Long> newMap = new HashMap<>(newFiles.length);
        for(File file : newFiles) {
            final long newModified = getModifiedTime(file);
            final String newFileName = file.getName();
            newMap.put(newFileName,newModified);
            // Removing each matched name leaves only the vanished names in the old map. Example:
            // old {a=5, b=7} with listing a(5), c gives CREATED for c and DELETED for b, and
            // nothing for a.
            final Long oldModified = oldFilesMap.remove(newFileName);
            if(oldModified == null)
                notifier.fileEvent(IDirectoryNotifier.TYPE.CREATED,file.toPath());
            else if(oldModified != newModified)
                notifier.fileEvent(IDirectoryNotifier.TYPE.CHANGED,file.toPath());
        }
        // oldFilesMap now has the older files that have been deleted
        final Map<String,Long> iterMap = oldFilesMap;
        // The new listing becomes the baseline before the DELETED events are sent, which iterate
        // the old map through a local reference.
        oldFilesMap = newMap;
        iterMap.keySet().forEach(f -> notifier.fileEvent(IDirectoryNotifier.TYPE.DELETED,directory.resolve(f)));
    }

    private long getModifiedTime(File file) {
        long newModified = 0L;
        // Returns 0 when checkModified is off, for directories, or when the attributes cannot be
        // read. So directories never raise CHANGED, and with checkModified off no entry does.
        if(checkModified) {
            try {
                BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
                if(!attributes.isDirectory())
                    newModified = attributes.lastModifiedTime().toMillis();
            }
            catch(IOException e) {
                // Delete event will also come to indicate this anyway, so we ignore this
            }
        }
        return newModified;
    }


    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public Thread runningThread() {
        return runner;
    }
}
