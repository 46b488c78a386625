/*
 * Checks that PooledRunnableScheduler runs its task on the interval only after eventOccurred, and
 * stops running it after cancel.
 */
package com.pelnelio.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PooledRunnableSchedulerTest {
    @Test
    void runsOnTheIntervalOnlyAfterAnEvent() throws InterruptedException {
        Semaphore runs = new Semaphore(0);
        // The interval is 10 and the start delay 0. Each run releases one permit.
        PooledRunnableScheduler scheduler = new PooledRunnableScheduler("test-scheduler", 10, runs::release).start(0);
        try {
            Thread.sleep(50);
            assertEquals(0, runs.availablePermits());
            scheduler.eventOccurred();
            assertTrue(runs.tryAcquire(2, 5, TimeUnit.SECONDS));
            scheduler.cancel();
            // The 30 ms wait lets a run already under way finish before the permits are drained
            // and the quiet period is measured.
            Thread.sleep(30);
            runs.drainPermits();
            Thread.sleep(50);
            assertEquals(0, runs.availablePermits());
        } finally {
            scheduler.dispose();
        }
    }
}
