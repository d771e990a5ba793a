/*
 * Each task runs on a cached thread pool shared by every runner, and its value or thrown exception
 * is then posted to the main thread, where the callback runs only if this runner is still not
 * cancelled. Cancelling is one-way: afterwards new tasks are dropped at once and outcomes already
 * on their way are discarded.
 */
package com.drasavia.components.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a shared background pool and posts each outcome to the main thread, unless this
 * runner was cancelled meanwhile.
 */
public class AsyncTaskRunner implements SubscriptionCaller {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Volatile, so a cancel is seen by execute calls on any thread and by the posted delivery
     * check.
     */
    private volatile boolean cancelled;

    @Override
    public <T> void execute(final Callable<T> task, final AsyncCallback<T> callback) {
        if (cancelled) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = task.call();
                } catch (Exception e) {
                    error = e;
                }
                deliver(callback, result, error);
            }
        });
    }

    private <T> void deliver(final AsyncCallback<T> callback, final T result, final Exception error) {
        // With no callback the outcome has nowhere to go, so only an error is printed and nothing
        // is posted.
        if (callback == null) {
            if (error != null) {
                error.printStackTrace();
            }
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.onComplete(result, error);
                }
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
