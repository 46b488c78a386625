package com.pelnelio.java.utils;

import java.io.File;

/**
 * Visits a directory tree; see {@link FileUtils#accept(File, IFileVisitor)}.
 */
public interface IFileVisitor {
    /**
     * @return true to visit the directory's entries.
     */
    boolean enterDirectory(File dir);

    void visitFile(File file);

    void exitDirectory(File dir);
}
