/*
 * Tests ProgramExecutor by running real commands through sh, sleep and head. The handler turns
 * lines made only of digits into "number" actions, and the listener records each action and the
 * end of input in seen, so every test can compare the exact sequence. The tests also cover exit
 * codes, the running flag, stopping, cancelling the job form, output that is never parsed, and the
 * error status of a program that cannot start.
 */
package com.pelnelio.core.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.pelnelio.java.utils.api.IActionParserListener;
import com.pelnelio.java.utils.api.ILineHandler;

/**
 * Bounds every test, since until polls with no limit of its own.
 */
@Timeout(60)
class ProgramExecutorTest {
    /**
     * Copy-on-write because the listener may add from the executor's thread while the test thread
     * reads.
     */
    private final List<String> seen = new CopyOnWriteArrayList<String>();

    /** Reports each line that holds a number as a "number" action. */
    private final ILineHandler<String> handler = new ILineHandler<String>() {
        public void handle(String context, String line, IActionParserListener<String> listener) {
            // A line such as "text" matches nothing and gives no action.
            if (line.matches("\\d+")) {
                listener.parseAction(context, "number", Integer.valueOf(line));
            }
        }

        public void endOfInput(String context, IActionParserListener<String> listener) {
            listener.endOfInput(context);
        }
    };

    private final IActionParserListener<String> listener = new IActionParserListener<String>() {
        public void parseAction(String context, String line, Object... parts) {
            // Records context, action name and first part, for example "ctx number 12".
            seen.add(context + " " + line + " " + parts[0]);
        }

        public void endOfInput(String context) {
            seen.add("end");
        }
    };

    private ProgramExecutor<String> executor(String script) {
        // Running through sh -c lets one string hold several commands and set the exit code.
        return new ProgramExecutor<String>(new ProcessBuilder("sh", "-c", script), "ctx", handler, listener);
    }

    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        while (!condition.getAsBoolean()) {
            Thread.sleep(10);
        }
    }

    @Test
    void threadRunParsesOutputAndKeepsExitCode() throws Exception {
        ProgramExecutor<String> e = executor("echo 12; echo text; echo 7; exit 3");
        assertEquals("sh -c echo 12; echo text; echo 7; exit 3", e.commandLine());
        e.executeAsThread();
        // The exit code appearing is taken as the end of the run; the actions, including the end
        // marker, are expected to have all arrived by then.
        until(() -> e.errorCode() == 3);
        assertEquals(List.of("ctx number 12", "ctx number 7", "end"), seen);
        assertFalse(e.isRunning());
    }

    @Test
    void jobRunEndsWithExitCodeAndStopsOnCancel() throws Exception {
        ProgramExecutor<String> e = executor("echo 5; exit 4");
        e.executeAsJob();
        until(() -> e.errorCode() == 4);
        assertEquals(List.of("ctx number 5", "end"), seen);

        ProgramExecutor<String> slow = new ProgramExecutor<String>(new ProcessBuilder("sleep", "30"));
        slow.executeAsJob();
        until(slow::isRunning);
        // Takes the first job the manager knows; the next line checks that it is the sleep job,
        // named after the program.
        Job job = Job.getJobManager().find(null)[0];
        assertEquals("sleep", job.getName());
        job.cancel();
        job.join();
        assertFalse(slow.isRunning());
        // A cancelled run is expected to end with an OK status, not a cancel status.
        assertEquals(IStatus.OK, job.getResult().getSeverity());
    }

    @Test
    void stopEndsTheRunningProgram() throws Exception {
        ProgramExecutor<String> e = executor("echo 1; exec sleep 30");
        e.executeAsThread();
        until(e::isRunning);
        // Waits for the first line to be parsed so the stop comes after output has reached the
        // listener.
        until(() -> !seen.isEmpty());
        e.stop();
        until(() -> !e.isRunning());
        assertNotEquals(0, e.errorCode());
        assertEquals(List.of("ctx number 1", "end"), seen);
    }

    @Test
    @Timeout(20)
    void programWithoutHandlerEndsHoweverMuchItWrites() {
        ProgramExecutor<String> e = new ProgramExecutor<String>(new ProcessBuilder("sh", "-c",
                "head -c 1000000 /dev/zero; head -c 1000000 /dev/zero >&2; exit 5"));
        // run is called directly on the test thread, with no progress monitor.
        assertEquals(IStatus.OK, e.run(null).getSeverity());
        assertEquals(5, e.errorCode());
    }

    @Test
    void programThatCannotStartGivesAnErrorStatus() {
        ProgramExecutor<String> e = new ProgramExecutor<String>(new ProcessBuilder("/no/such/program"));
        IStatus status = e.run(null);
        assertEquals(IStatus.ERROR, status.getSeverity());
        assertEquals("Could not execute: /no/such/program", status.getMessage());
        assertTrue(status.getException() instanceof java.io.IOException);
        assertFalse(e.isRunning());
    }
}
