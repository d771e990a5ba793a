/*
 * Runs the upload loop on the IntentService worker thread, one queued intent at a time, and
 * republishes each listener callback as an UploadEvent through EventDispatcher. The intent's
 * contents are not read; each start drains the queue again.
 */
package com.drasavia.android.ptm.apps.upload;

import android.app.IntentService;
import android.content.Intent;

import com.drasavia.android.ptm.base.event.EventDispatcher;

public class UploadService extends IntentService implements UploadListener {
    private UploadDelegate delegate;

    public UploadService() {
        super("UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The delegate is created on the first intent and reused for later intents while the
        // service instance lives.
        if (delegate == null) {
            delegate = new UploadDelegateImpl(this, this);
        }
        delegate.execute();
    }

    @Override
    public void onStatusChanged(String owner, String taskId, int status) {
        EventDispatcher.getInstance().post(UploadEvent.statusEvent(owner, taskId, status));
    }

    @Override
    public void onProgressUpdated(String taskId, int progress) {
        EventDispatcher.getInstance().post(UploadEvent.progressEvent(taskId, progress));
    }

    @Override
    public void onLoopEnd() {
        EventDispatcher.getInstance().post(UploadEvent.loopEnd());
    }
}
