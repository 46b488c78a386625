package com.pelnelio.java.utils.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A thread factory to create more meaningful names when creating thread pools.
 */
public final class PelnelioThreadFactory {

    private String namePattern;
    private boolean isDaemon = false;

    /**
     * Create a builder object with the specified thread name pattern. Each created thread will have a number appended to
     * the name pattern in order as they are created.
     * @param baseThreadName String, Must not be null.
     * @return PelnelioThreadFactory, never null.
     */
    public static PelnelioThreadFactory withName(String baseThreadName) {
        // Example: withName("io") yields threads named "io-0", "io-1", and so on.
        PelnelioThreadFactory factory = new PelnelioThreadFactory();
        factory.namePattern = baseThreadName;
        return factory;
    }

    /**
     * Set the daemon flag on the threads.
     * @param isDaemon boolean
     * @return PelnelioThreadFactory, never null for fluent api.
     */
    public PelnelioThreadFactory setDaemon(boolean isDaemon) {
        this.isDaemon = isDaemon;
        return this;
    }

    /**
     * Build and obtain the thread factory as specified.
     * @return ThreadFactory, never null.
     */
    public ThreadFactory create() {
        return new ThreadFactory() {
            // Each factory returned by create() has its own counter starting at 0, so two
            // factories from one builder reuse the same names.
            private final AtomicLong count = new AtomicLong(0);
            @Override
            public Thread newThread(Runnable r) {
                // namePattern and isDaemon are read from the builder when each thread is created,
                // so later setDaemon calls also affect factories already built.
                Thread thread = new Thread(r, namePattern + "-" + count.getAndIncrement());
                thread.setDaemon(isDaemon);
                return thread;
            }
        };
    }

    private PelnelioThreadFactory() {}
}
