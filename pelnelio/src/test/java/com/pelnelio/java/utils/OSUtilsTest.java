/*
 * Checks OS bit-size detection through test hooks that swap in system properties and the value
 * used to detect 64-bit Windows and then recompute the cached result. On hosts other than Windows
 * it also checks whether a process reads as running and which files setExecutableFlagsIfNeeded
 * makes executable.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OSUtilsTest {
    /**
     * Both inputs are set before the recompute, and osArchitectureBitSize then returns the freshly
     * computed value.
     */
    private static OSUtils.BitSize bitSize(String os, String arch, String programFilesX86) {
        Properties p = new Properties();
        p.setProperty("os.name", os);
        p.setProperty("os.arch", arch);
        OSUtils.test_setSystemProperties(p);
        OSUtils.test_setIs64Windows(programFilesX86);
        OSUtils.test_recomputeBitSize();
        return OSUtils.osArchitectureBitSize();
    }

    @Test
    void tellsTheBitSizeOfTheOs() {
        // The finally block puts back the real properties and environment value, so later code
        // sees the host's own bit size.
        try {
            // On Windows a set x86 program folder means 64 even when the arch reads x86, and with
            // it null amd64 still gives 32; Mac OS X gives 64 even for ppc; on Linux the arch
            // decides, 32 for i386 and 64 for aarch64.
            assertEquals(OSUtils.BitSize.S_64, bitSize("Windows 10", "x86", "C:\\Program Files (x86)"));
            assertEquals(OSUtils.BitSize.S_32, bitSize("Windows 10", "amd64", null));
            assertEquals(OSUtils.BitSize.S_64, bitSize("Mac OS X", "ppc", null));
            assertEquals(OSUtils.BitSize.S_32, bitSize("Linux", "i386", null));
            assertEquals(OSUtils.BitSize.S_64, bitSize("Linux", "aarch64", null));
            assertEquals(64, OSUtils.BitSize.S_64.bits());
        } finally {
            OSUtils.test_setSystemProperties(System.getProperties());
            OSUtils.test_setIs64Windows(System.getenv("ProgramFiles(x86)"));
            OSUtils.test_recomputeBitSize();
        }
    }

    @Test
    void tellsWhetherAProcessRuns() throws Exception {
        assumeFalse(HostUtils.isWindows());
        assertTrue(OSUtils.isProcessRunning(ProcessHandle.current().pid()));
        // The true command exits at once, so after waitFor its pid no longer reads as running; pid
        // 0 reads as not running either.
        Process ended = new ProcessBuilder("true").start();
        ended.waitFor();
        assertFalse(OSUtils.isProcessRunning(ended.pid()));
        assertFalse(OSUtils.isProcessRunning(0));
    }

    @Test
    void setsExecuteBitsOnScriptNames(@TempDir Path dir) throws IOException {
        assumeFalse(HostUtils.isWindows());
        // Both files start with owner read and write only; SETUP.Run gains execute bits for all
        // three classes, notes.txt is left unchanged, and a null file raises no error.
        Path script = Files.createFile(dir.resolve("SETUP.Run"), PosixFilePermissions.asFileAttribute(
                PosixFilePermissions.fromString("rw-------")));
        Path text = Files.createFile(dir.resolve("notes.txt"), PosixFilePermissions.asFileAttribute(
                PosixFilePermissions.fromString("rw-------")));
        OSUtils.setExecutableFlagsIfNeeded(script.toFile());
        OSUtils.setExecutableFlagsIfNeeded(text.toFile());
        OSUtils.setExecutableFlagsIfNeeded(null);
        assertEquals("rwx--x--x", PosixFilePermissions.toString(Files.getPosixFilePermissions(script)));
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(text)));
    }
}
