package com.cytato.commonutils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work later, off the caller's stack: tasks go to the main thread's queue, now or after a
 * delay, so they may touch views and web views.
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor executor = handler::post;

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public static Executor getExecutor() {
        return INSTANCE.executor;
    }

    public void execute(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Runs the task after delay ms.
     */
    public void executeDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public void runDelayed(Runnable runnable, long delay) {
        executeDelayed(runnable, delay);
    }

    public void postDelayed(Runnable runnable, long delay) {
        executeDelayed(runnable, delay);
    }
}
