package com.drasavia.android.ptm.base;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.drasavia.components.task.AsyncCallback;
import com.drasavia.components.task.BaseSubscriptionCaller;

import java.util.concurrent.Callable;

public class TaskRunner extends BaseSubscriptionCaller {

    /**
     * One cancellation source per runner, so cancel applies to every task started through it.
     */
    private final CancellationTokenSource cancellationSource = new CancellationTokenSource();

    @Override
    public <T> void execute(final Callable<T> callable, final AsyncCallback<T> callback) {
        // The same token from cancellationSource is passed to all three stages.
        final bolts.CancellationToken cancellationToken = this.cancellationSource.getToken();
        Task.callInBackground(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return callable.call();
            }
        }, cancellationToken).continueWith(new Continuation<T, Void>() {
            @Override
            public Void then(Task<T> task) throws Exception {
                // The callback is optional. It receives both task.getResult() and task.getError().
                if(callback != null) {
                    callback.onComplete(task.getResult(), task.getError());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, cancellationToken).continueWith(new Continuation<Void, Void>() {

            @Override
            public Void then(Task<Void> task) throws Exception {
                // The last stage only prints and returns null. It never rethrows.
                if(task.isFaulted()) {
                    task.getError().printStackTrace();
                }
                return null;
            }
        }, cancellationToken);
    }

    @Override
    public void cancel() {
        cancellationSource.cancel();
    }
}
