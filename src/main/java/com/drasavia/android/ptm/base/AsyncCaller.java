package com.drasavia.android.ptm.base;

import java.util.concurrent.Callable;

/**
 * The TaskRunner that screens create for their background work; cancel drops every outcome still
 * pending.
 */
public class AsyncCaller extends TaskRunner {

    /**
     * Runs the task for its effect only; a failure is printed.
     */
    public <T> void execute(Callable<T> task) {
        execute(task, (com.drasavia.components.task.AsyncCallback<T>) null);
    }
}
