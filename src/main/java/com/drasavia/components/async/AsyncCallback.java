package com.drasavia.components.async;

/**
 * Receives the outcome of a task run by an {@link AsyncCaller}, on the main thread: the value, or
 * the exception the task threw (the value is then null). Callers override either onComplete or
 * onResult; the caller invokes onComplete, which hands on to onResult.
 */
public abstract class AsyncCallback<T> {

    public void onComplete(T result, Exception error) {
        onResult(result, error);
    }

    public void onResult(T result, Exception error) {
    }
}
