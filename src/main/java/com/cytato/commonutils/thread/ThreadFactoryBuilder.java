/*
 * Captures the settings at build time into a ThreadFactory that wraps Executors' default factory.
 * Each thread it makes gets a numbered name, if a format was set, and the chosen daemon flag.
 */
package com.cytato.commonutils.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds a ThreadFactory whose threads are named from a format with one %d (a counter from 0).
 */
public class ThreadFactoryBuilder {
    private String nameFormat;
    private boolean daemon;

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactoryBuilder setDaemon(boolean daemon) {
        this.daemon = daemon;
        return this;
    }

    public ThreadFactory build() {
        // Copies are taken so that setter calls after build do not change a factory already built;
        // each build also starts its own counter at 0.
        final String format = nameFormat;
        final boolean isDaemon = daemon;
        final AtomicLong count = new AtomicLong();
        final ThreadFactory backing = Executors.defaultThreadFactory();
        return runnable -> {
            Thread thread = backing.newThread(runnable);
            if (format != null) {
                // With "worker-%d" the threads are named worker-0, worker-1 and so on. A format
                // with no %d gives every thread the same name.
                thread.setName(String.format(format, count.getAndIncrement()));
            }
            thread.setDaemon(isDaemon);
            return thread;
        };
    }
}
