package com.drasavia.components.task;

/**
 * The same callback as {@link AsyncCallback}, under the name some screens use.
 */
public abstract class TaskCallback<T> extends AsyncCallback<T> {
}
