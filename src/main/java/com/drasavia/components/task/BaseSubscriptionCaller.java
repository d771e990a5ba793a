package com.drasavia.components.task;

import com.drasavia.components.async.SubscriptionCaller;

import java.util.concurrent.Callable;

/**
 * Base of runners that take this package's {@link AsyncCallback}; a callback of the async package
 * is wrapped into one, so both kinds reach the subclass's execute.
 */
public abstract class BaseSubscriptionCaller implements SubscriptionCaller {

    public abstract <T> void execute(Callable<T> callable, AsyncCallback<T> callback);

    @Override
    public <T> void execute(Callable<T> callable, final com.drasavia.components.async.AsyncCallback<T> callback) {
        if (callback == null || callback instanceof AsyncCallback) {
            execute(callable, (AsyncCallback<T>) callback);
            return;
        }
        execute(callable, new AsyncCallback<T>() {
            @Override
            public void onComplete(T result, Exception error) {
                callback.onComplete(result, error);
            }
        });
    }
}
