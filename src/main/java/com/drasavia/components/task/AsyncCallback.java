package com.drasavia.components.task;

/**
 * The same callback as {@link com.drasavia.components.async.AsyncCallback}, under the package
 * name that the runners built on {@link BaseSubscriptionCaller} use.
 */
public abstract class AsyncCallback<T> extends com.drasavia.components.async.AsyncCallback<T> {
}
