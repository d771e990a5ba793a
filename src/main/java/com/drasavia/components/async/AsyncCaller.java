package com.drasavia.components.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and delivers the outcome to an {@link AsyncCallback} on the main
 * thread. After cancel, pending and later outcomes are dropped.
 */
public interface AsyncCaller {

    /**
     * The callback may be null when only the work matters.
     */
    <T> void execute(Callable<T> task, AsyncCallback<T> callback);

    void cancel();

    default <T> void runAsync(Callable<T> task, AsyncCallback<T> callback) {
        execute(task, callback);
    }

    default void execute(Runnable task) {
        execute(Executors.callable(task), null);
    }

    /**
     * Runs the action on the main thread.
     */
    default void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    default void release() {
        cancel();
    }
}
