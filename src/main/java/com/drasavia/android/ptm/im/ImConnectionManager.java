package com.drasavia.android.ptm.im;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drasavia.android.ptm.im.b.listener.ConnectionListener;
import com.drasavia.android.ptm.im.executor.UiThread;
import com.drasavia.android.ptm.im.session.ImEngine;

/**
 * Keeps the IM connection up: when it is down, fails or drops, connects again at once, then
 * after 2 s, 4 s, ... up to {@link #MAX_RETRIES} times; a login, or {@link #resetRetryCount()}
 * when the app comes to the front, gives the retries back.
 */
public class ImConnectionManager implements ConnectionListener {

    public static final int MAX_RETRIES = 5;
    private static final long RETRY_DELAY_MILLIS = 2000;

    @SuppressLint("StaticFieldLeak")
    private static ImConnectionManager instance;

    private final Context context;
    private int retryCount;

    private ImConnectionManager(Context context) {
        this.context = context;
    }

    public static synchronized ImConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImConnectionManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void resetRetryCount() {
        retryCount = 0;
    }

    @Override
    public void onIMConnecting(ImEngine engine) {
    }

    @Override
    public void onIMConnected(ImEngine engine) {
        resetRetryCount();
    }

    @Override
    public void onIMError(ImEngine engine) {
        retry();
    }

    @Override
    public void onIMDisconnected(ImEngine engine) {
        retry();
    }

    private synchronized void retry() {
        if (retryCount >= MAX_RETRIES) {
            return;
        }
        retryCount++;
        UiThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImClient.getInstance(context).reconnect();
            }
        }, RETRY_DELAY_MILLIS * (retryCount - 1));
    }
}
