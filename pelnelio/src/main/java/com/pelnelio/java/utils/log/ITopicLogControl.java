package com.pelnelio.java.utils.log;

import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Optional;

/**
 * Controls where and whether a {@link TopicLog} writes. Handed in by the log's caller.
 */
public interface ITopicLogControl {
    /**
     * @return the writer for console output, if there is one.
     */
    Optional<PrintWriter> consoleWriter();

    /**
     * @return true if the log writes to the console writer.
     */
    boolean isConsoleLoggingEnabled();

    /**
     * @return true if the log writes to its file.
     */
    boolean isLoggingEnabled();

    /**
     * @param backup true for the backup file, false for the primary one.
     * @return the path of the log file.
     */
    Path resolvePath(boolean backup);
}
