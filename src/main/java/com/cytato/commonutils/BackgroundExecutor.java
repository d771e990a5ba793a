package com.cytato.commonutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.cytato.commonutils.thread.ThreadFactoryBuilder;

/**
 * Runs work off the calling thread: a shared pool for immediate work and one scheduler thread for
 * delayed work. Both use daemon threads.
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool(
            new ThreadFactoryBuilder().setNameFormat("background-%d").setDaemon(true).build());
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactoryBuilder().setNameFormat("background-delay-%d").setDaemon(true).build());

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getExecutor() {
        return INSTANCE.executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs the task on the pool after delay ms.
     */
    public void executeDelayed(Runnable runnable, long delay) {
        scheduler.schedule(() -> executor.execute(runnable), delay, TimeUnit.MILLISECONDS);
    }

    public void runDelayed(Runnable runnable, long delay) {
        executeDelayed(runnable, delay);
    }

    public void postDelayed(Runnable runnable, long delay) {
        executeDelayed(runnable, delay);
    }
}
