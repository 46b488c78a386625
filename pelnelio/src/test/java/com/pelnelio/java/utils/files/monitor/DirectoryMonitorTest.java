/*
 * Checks DirectoryMonitor.startRecursive against a tree moved in as one piece. Events reach the
 * callback as "TYPE path" strings in a concurrent set, which the test polls. The tree's files and
 * subdirectories must be reported as created down to the depth limit, then watched for changes and
 * deletions, without leaving directory handles open.
 */
package com.pelnelio.java.utils.files.monitor;

import static com.pelnelio.java.utils.files.monitor.IDirectoryNotifier.TYPE.CHANGED;
import static com.pelnelio.java.utils.files.monitor.IDirectoryNotifier.TYPE.CREATED;
import static com.pelnelio.java.utils.files.monitor.IDirectoryNotifier.TYPE.DELETED;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryMonitorTest {
    /**
     * The set is concurrent because the callback may run on another thread while the test thread
     * reads it.
     */
    private final Set<String> events = ConcurrentHashMap.newKeySet();

    /**
     * Polls every 20 ms for up to five seconds, because events arrive asynchronously.
     */
    private void await(IDirectoryNotifier.TYPE type, Path p) throws InterruptedException {
        String event = type + " " + p;
        long deadline = System.currentTimeMillis() + 5000;
        while (!events.contains(event) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(events.contains(event), event + " not seen in " + events);
    }

    /**
     * Counts this process's open descriptors through /proc, so it works only where /proc/self/fd
     * exists.
     */
    private static long openFiles() throws IOException {
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.count();
        }
    }

    /**
     * A tree moved in at once holds subdirectories when it appears: every level is reported and
     * then watched, down to the depth limit.
     */
    @Test
    void watchesTreesThatAppearWithSubdirectories(@TempDir Path tmp) throws Exception {
        Path top = Files.createDirectory(tmp.resolve("top"));
        Path old = Files.createDirectories(top.resolve("old"));
        Path oldFile = Files.writeString(old.resolve("old.txt"), "1");
        // The tree is built outside top and moved in later, so it appears with all its levels at
        // once.
        Path staged = tmp.resolve("staged");
        Path deep = Files.createDirectories(staged.resolve("b/c/d"));
        for (int i = 0; i < 12; i++) {
            Files.createDirectory(staged.resolve("s" + i));
        }
        Files.writeString(staged.resolve("f1"), "1");
        Files.writeString(staged.resolve("b/f2"), "2");
        Files.writeString(staged.resolve("b/c/f3"), "3");
        Files.writeString(deep.resolve("f4"), "4");

        // The depth of 3 counts from top: a is at 1, b at 2, c at 3 and d at 4.
        DirectoryMonitor monitor = DirectoryMonitor.startRecursive(top.toFile(), true, 3,
                (type, p) -> events.add(type + " " + p));
        try {
            // The baseline is taken before the move, so it can be compared once the new
            // directories have been listed.
            long open = openFiles();
            Path a = Files.move(staged, top.resolve("a"));
            Path[] files = { a.resolve("f1"), a.resolve("b/f2"), a.resolve("b/c/f3") };
            await(CREATED, a);
            for (Path f : files) {
                await(CREATED, f);
            }
            await(CREATED, a.resolve("b/c/d"));
            // s11 is checked without waiting, since it is expected to be reported by the time the
            // deeper entries have been seen.
            assertTrue(events.contains(CREATED + " " + a.resolve("s11")));
            // d is at depth 4, beyond the limit of 3: its entries are neither listed nor watched.
            assertFalse(events.contains(CREATED + " " + a.resolve("b/c/d/f4")));
            assertFalse(events.contains(CREATED + " " + oldFile), "existing entries are not reported");
            // Listing the 15 new directories leaves none of them open.
            assertTrue(openFiles() < open + 8, "open files: " + openFiles() + ", before: " + open);

            // old existed before the monitor started, and changes to it are still expected to be
            // reported.
            Files.writeString(oldFile, "changed");
            for (Path f : files) {
                Files.writeString(f, "changed");
            }
            await(CHANGED, oldFile);
            for (Path f : files) {
                await(CHANGED, f);
            }
            for (Path f : files) {
                Files.delete(f);
            }
            for (Path f : files) {
                await(DELETED, f);
            }
            Files.writeString(a.resolve("b/c/new"), "n");
            await(CREATED, a.resolve("b/c/new"));
            // Reverse order deletes children before their parents.
            try (Stream<Path> tree = Files.walk(a.resolve("b/c"))) {
                tree.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            // Removing c, a watched directory, is itself reported.
            await(DELETED, a.resolve("b/c"));
        } finally {
            monitor.stop();
        }
    }
}
