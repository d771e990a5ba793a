package com.cytato.msgchannel;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the channel's work on the main thread, in the order the socket's events arrive, so the
 * room's listeners may update views.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskExecutor get() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
