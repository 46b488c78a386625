/*
 * Runs a task on a daemon timer thread every intervalMs, but only on ticks where the flag raised
 * by eventOccurred() is set. cancel() lowers the flag, and dispose() also stops the timer.
 */
package com.pelnelio.java.utils;

import java.util.Timer;
import java.util.TimerTask;

public class PooledRunnableScheduler {

    private Timer timer;
    private Runnable runnable;
    private long intervalMs;
    /**
     * Volatile because the timer thread reads this flag while other threads write it.
     */
    private volatile boolean eventOccurred = false;

    public PooledRunnableScheduler(String name, long intervalMs, Runnable runnable) {
		super();
		this.intervalMs = intervalMs;
		this.runnable = runnable;
		timer = new Timer(name, true);
	}
	
	public PooledRunnableScheduler start(long delayMs) {
		timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The flag is not cleared here, so once raised the task repeats on every tick
                // until cancel() or dispose().
                if (eventOccurred) {
                    runnable.run();
                }
            }
        }, delayMs, intervalMs);
		return this;
	}
	
	public void cancel() {
		eventOccurred = false;
	}

	public void eventOccurred() {
		eventOccurred = true;
	}

	public void dispose() {
		eventOccurred = false;
		timer.cancel();
	}
}
