package com.pelnelio.java.utils.files.monitor;

import java.nio.file.Path;

/**
 * Receives the events of a watched directory.
 */
@FunctionalInterface
public interface IDirectoryNotifier {
    enum TYPE {
        CREATED,
        CHANGED,
        DELETED
    }

    void fileEvent(TYPE type, Path path);
}
