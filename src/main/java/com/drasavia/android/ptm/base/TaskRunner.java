package com.drasavia.android.ptm.base;

import b.e;
import b.f;
import b.h;

import com.drasavia.components.task.AsyncCallback;
import com.drasavia.components.task.BaseSubscriptionCaller;

import java.util.concurrent.Callable;

public class TaskRunner extends BaseSubscriptionCaller {

    /**
     * One queue per runner, so cancel applies to every task started through it.
     */
    private final e taskQueue = new e();

    @Override
    public <T> void execute(final Callable<T> callable, final AsyncCallback<T> callback) {
        // The same value from taskQueue is passed to all three stages.
        final b.c_2 executor = this.taskQueue.b();
        h.a(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return callable.call();
            }
        }, executor).a(new f<T, Void>() {
            @Override
            public Void a(h<T> task) throws Exception {
                // The callback is optional. It receives both task.e() and task.f().
                if(callback != null) {
                    callback.onComplete(task.e(), task.f());
                }
                return null;
            }
        }, h.b_4, executor).a(new f<Void, Void>() {

            @Override
            public Void a(h<Void> task) throws Exception {
                // The last stage only prints and returns null. It never rethrows.
                if(task.d()) {
                    task.f().printStackTrace();
                }
                return null;
            }
        }, executor);
    }

    @Override
    public void cancel() {
        taskQueue.c();
    }
}
