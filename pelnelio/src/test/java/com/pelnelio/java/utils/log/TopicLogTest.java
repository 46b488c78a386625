/*
 * Checks TopicLog against a test ITopicLogControl that supplies a console writer, two switches and
 * the primary and backup paths. Each message goes to the console and to the primary file when
 * their switches are on. The file gains a "Log started." line each time it is opened, and an
 * oversized file moves to the backup. Shutdown closes the console writer.
 */
package com.pelnelio.java.utils.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pelnelio.java.utils.enums.Severity;

class TopicLogTest {
    /** The caller's side: a console buffer, switches and the two file paths. */
    static class Control implements ITopicLogControl {
        /**
         * Everything printed through consoleWriter collects here for the assertions.
         */
        final StringWriter console = new StringWriter();
        final PrintWriter consoleWriter = new PrintWriter(console);
        /**
         * The switches are read on each log call, so flipping them takes effect at once.
         */
        boolean toConsole = true;
        boolean toFile = true;
        Path primary;
        Path backup;

        Control(Path dir) {
            primary = dir.resolve("topic.log");
            backup = dir.resolve("topic.log.bak");
        }

        @Override
        public Optional<PrintWriter> consoleWriter() {
            return Optional.of(consoleWriter);
        }

        @Override
        public boolean isConsoleLoggingEnabled() {
            return toConsole;
        }

        @Override
        public boolean isLoggingEnabled() {
            return toFile;
        }

        @Override
        public Path resolvePath(boolean isBackup) {
            return isBackup ? backup : primary;
        }
    }

    /** Lines without their time stamps. */
    private static List<String> lines(String text) {
        // Strips a leading HH:mm:ss.SSS time stamp and drops stack frame lines, leaving only
        // message and exception lines to compare.
        return text.lines().map(l -> l.replaceFirst("^\\d\\d:\\d\\d:\\d\\d\\.\\d{3}: ", ""))
                .filter(l -> !l.startsWith("\tat ")).collect(Collectors.toList());
    }

    @Test
    void writesToConsoleAndFile(@TempDir Path dir) throws IOException {
        Control control = new Control(dir);
        TopicLog log = new TopicLog(control, "topic");
        log.log("hello");
        // A severity adds its name as a prefix, and a null cause adds nothing.
        log.log(Severity.WARNING, "careful", null);
        // A cause adds an "Exception: " line with its message, followed by the exception itself.
        log.log("with cause", new IllegalStateException("bad"));
        control.toConsole = false;
        // With the console off, these lines go only to the file, and a null message gives no
        // message line.
        log.log(null, new IllegalStateException("bad again"));
        assertEquals(List.of("hello", "WARNING: careful", "with cause", "Exception: bad", "java.lang.IllegalStateException: bad"),
                lines(control.console.toString()));
        assertEquals(List.of("Log started.", "hello", "WARNING: careful", "with cause", "Exception: bad",
                "java.lang.IllegalStateException: bad", "Exception: bad again", "java.lang.IllegalStateException: bad again"),
                lines(Files.readString(control.primary)));

        // Switching the file off closes it; switching it on again appends.
        control.toFile = false;
        log.log("console off, file off");
        control.toFile = true;
        // Logging only a throwable gives the same two lines as a null message with a cause.
        log.log(new IllegalArgumentException("x"));
        // With null severity and null message, only the exception line appears, with no
        // "Exception:" line.
        log.log(null, null, new IllegalArgumentException("y"));
        List<String> file = lines(Files.readString(control.primary));
        // The first eight lines are from the first opening. "console off, file off" was written
        // nowhere, and reopening appends a new "Log started.".
        assertEquals(List.of("Log started.", "Exception: x", "java.lang.IllegalArgumentException: x",
                "java.lang.IllegalArgumentException: y"), file.subList(8, file.size()));
        log.shutdown();
        assertEquals(control.primary.toFile(), log.getPrimaryLogFile());
        assertEquals(control.backup.toFile(), log.getBackupLogFile());
    }

    @Test
    void rotatesABigFileAndSurvivesOneThatCannotOpen(@TempDir Path dir) throws IOException {
        Control control = new Control(dir);
        Files.writeString(control.backup, "old backup");
        try (RandomAccessFile big = new RandomAccessFile(control.primary.toFile(), "rw")) {
            // The file is one byte over 50 MiB.
            big.setLength(50L * 1024 * 1024 + 1);
        }
        new TopicLog(control).log("fresh");
        // The big file replaced the old backup whole, and the primary starts fresh.
        assertEquals(50L * 1024 * 1024 + 1, Files.size(control.backup));
        assertEquals(List.of("Log started.", "fresh"), lines(Files.readString(control.primary)));

        Control blocked = new Control(dir);
        // A directory in place of the primary file cannot be opened as a log.
        blocked.primary = Files.createDirectory(dir.resolve("a-directory"));
        TopicLog log = new TopicLog(blocked);
        log.log("still on console");
        assertEquals(List.of("still on console"), lines(blocked.console.toString()));
        log.shutdown();
        blocked.consoleWriter.println("after shutdown");
        // Shutdown closed the writer, so PrintWriter records an error and drops the line.
        assertTrue(blocked.consoleWriter.checkError());
        assertFalse(blocked.console.toString().contains("after shutdown"));
    }
}
