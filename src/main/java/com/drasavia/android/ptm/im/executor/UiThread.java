/*
 * Posts runnables to a handler on the main looper, at once or after a delay, and wraps that
 * posting as an Executor for code that takes one.
 */
package com.drasavia.android.ptm.im.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread.
 */
public class UiThread {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            post(command);
        }
    };

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void post(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Same as the two-argument post; the delay is in milliseconds.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        post(runnable, delayMillis);
    }
}
