/*
 * Runs the upload loop on an IntentService worker thread and turns its status and progress
 * callbacks into EventBus events and log lines. Each start intent queues one call of
 * onHandleIntent, which blocks until the worker's run returns. Status changes become UploadSegment
 * events and progress changes become UploadPart events, both keyed by task id.
 */
package com.drasavia.android.ptm.apps.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.drasavia.android.components.Logger;
import com.drasavia.android.ptm.apps.biz.upload.UploadPart;
import com.drasavia.android.ptm.apps.biz.upload.UploadSegment;
import com.drasavia.android.ptm.base.AppDelegateProxy;

import org.greenrobot.eventbus.EventBus;

public class UploadService extends IntentService implements UploadListener {

    public static void start(Context context) {
        startIfEnabled(context, true);
    }

    /**
     * With flag false nothing happens; a failing startService call is reported through the account
     * info instead of being thrown to the caller.
     */
    public static void startIfEnabled(Context context, boolean flag) {
        if (flag) {
            try {
                context.startService(new Intent(context, UploadService.class));
            } catch (Exception e) {
                AppDelegateProxy.from(context).getAccountInfo().reportException(e);
            }
        }
    }

    public static void stop(Context context, String reason) {
        try {
            context.stopService(new Intent(context, UploadService.class));
        } catch (Exception e) {
            AppDelegateProxy.from(context).getAccountInfo().reportException(e);
        } finally {
            // Runs on every call, so each stop is reported as an exception carrying the reason,
            // whether or not stopService succeeded.
            AppDelegateProxy.from(context).getAccountInfo().reportException(new Exception("Stop service for reason: " + reason));
        }
    }

    private UploadLoop loop;

    public UploadService() {
        super("UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Created on the first intent and kept, so later intents handled by the same instance run
        // the same worker.
        if (loop == null) {
            loop = new UploadWorker(this, this);
        }
        loop.run();
    }

    @Override
    public void onStatusChanged(String taskId, int status) {
        EventBus.getDefault().post(new UploadSegment(taskId, status));
        Logger.log("update task " + taskId + " status to " + status);
    }

    @Override
    public void onProgressChanged(String taskId, int percent) {
        EventBus.getDefault().post(new UploadPart(taskId, percent));
        Logger.log("update task " + taskId + " progress to " + percent);
    }

    @Override
    public void onLoopBegin() {
        Logger.log("UploadService loop begin");
    }

    @Override
    public void onLoopEnd() {
        Logger.log("UploadService loop end");
    }

    @Override
    public void onLoopInterrupted(String reason) {
        Logger.log("UploadService loop interrupted for reason: " + reason);
    }

}
