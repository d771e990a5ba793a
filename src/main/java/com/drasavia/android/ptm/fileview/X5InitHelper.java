package com.drasavia.android.ptm.fileview;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sets up the X5 (Tencent TBS) core the document reader runs on. Blocks, so it is called off
 * the main thread.
 */
public class X5InitHelper {

    private static final long TIMEOUT_SECONDS = 30;

    /**
     * Set once the SDK has reported the core's outcome; it reports it once per process.
     */
    private static volatile boolean tried;

    /**
     * Returns once the core has been tried, whether X5 or the system web view came out of it;
     * throws TimeoutException when that takes longer than 30 s.
     */
    public void init(Context context) throws TimeoutException {
        if (tried || QbSdk.isTbsCoreInited()) {
            return;
        }
        final CountDownLatch finished = new CountDownLatch(1);
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5Core) {
                tried = true;
                finished.countDown();
            }
        });
        try {
            if (!finished.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new TimeoutException("X5 core not ready after " + TIMEOUT_SECONDS + " s");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new TimeoutException("interrupted");
        }
    }
}
