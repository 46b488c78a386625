/*
 * Watches one directory through the default file system's WatchService. It passes create and
 * delete events, plus modify events when checkModified is set, to the notifier as paths resolved
 * against the directory. init must run before run: it checks its arguments, opens the service and
 * registers the directory. run blocks on the service until stop closes it, the key becomes
 * invalid, or the thread is interrupted.
 */
package com.pelnelio.java.utils.files.monitor;

import com.pelnelio.java.utils.log.Log;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

public class WatchServiceDirectoryMonitor implements IDirectoryMonitor {
    private final boolean checkModified;

    private WatchService ws;
    private Path directory;
    private IDirectoryNotifier notifier;
    private Thread runner;

    public WatchServiceDirectoryMonitor(boolean checkModified) {
        this.checkModified = checkModified;
    }

    @Override
    public void init(Path directory, IDirectoryNotifier notifier) throws IOException {
        this.directory = directory;
        this.notifier = notifier;
        if(directory == null || notifier == null)
            throw new IllegalArgumentException("Input directory and notifier callback cannot be null!");
        ws = FileSystems.getDefault().newWatchService();
        WatchEvent.Kind<?>[] watchKinds;
        if(checkModified)
            watchKinds = new WatchEvent.Kind[]{
                    StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_MODIFY,
                    StandardWatchEventKinds.ENTRY_DELETE};
        else
            watchKinds = new WatchEvent.Kind[]{
                    StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_DELETE};

        try {
            directory.register(ws, watchKinds);
        } catch(IOException e) {
            // Closes the newly opened service, since no run loop will exist to close it.
            ws.close();
            throw e;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        WatchKey key;
        runner = Thread.currentThread();
        try {
            // reset returns false once the key is no longer valid, for example after the directory
            // is deleted or the service is closed, and that ends the loop.
            do {
                // take blocks until a key is signalled, and throws ClosedWatchServiceException
                // after stop closes the service. The 50 ms pause lets events that arrive just
                // after the signal be returned in the same pollEvents batch.
                key = ws.take();
                Thread.sleep(50);
                for (WatchEvent<?> e : key.pollEvents()) {
                    WatchEvent.Kind<?> kind = e.kind();
                    IDirectoryNotifier.TYPE type;
                    // OVERFLOW means events were lost and carries no entry path, so it is skipped.
                    if (kind == StandardWatchEventKinds.OVERFLOW)
                        continue;
                    else if (kind == StandardWatchEventKinds.ENTRY_CREATE)
                        type = IDirectoryNotifier.TYPE.CREATED;
                    else if (kind == StandardWatchEventKinds.ENTRY_DELETE)
                        type = IDirectoryNotifier.TYPE.DELETED;
                    else if (kind == StandardWatchEventKinds.ENTRY_MODIFY)
                        type = IDirectoryNotifier.TYPE.CHANGED;
                    else
                        continue;

                    // The context of an entry event is the entry's path relative to the registered
                    // directory.
                    notifyEvent(type,((WatchEvent<Path>) e).context());
                }
            } while (key.reset());
        } catch (ClosedWatchServiceException e) {
            // No-op
        } catch (InterruptedException e) {
            Log.warning("Watch service interrupted",e);
        }
        runner = null;
    }

    protected void notifyEvent(IDirectoryNotifier.TYPE type, Path path) {
        // The type is tested first, so the file system is checked only for CHANGED. A callback
        // exception is logged rather than thrown, so it cannot end the run loop.
        if(type == IDirectoryNotifier.TYPE.CHANGED && Files.isDirectory(directory.resolve(path)))
            return; // changes of directories are not passed on
        try {
            notifier.fileEvent(type, directory.resolve(path));
        } catch(Throwable t) {
            Log.error("Callback threw an exception! ",t);
        }
    }

    @Override
    public void stop() {
        try {
            ws.close();
        }catch(IOException ioe) {
            Log.warning("Could not close watch service",ioe);
        }
    }

    @Override
    public Thread runningThread() {
        return runner;
    }
}
