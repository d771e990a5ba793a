/*
 * Runs ContextTask jobs off the main thread. startDownload parcels the task into an intent and
 * starts this IntentService. Its worker thread then unparcels the task and calls execute with the
 * service as the Context.
 */
package com.drasavia.android.ptm.base.downloader;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.drasavia.android.ptm.base.AppDelegateProxy;

public class DownloadService extends IntentService{
	private static final String EXTRA_TASK = "extra_task";

	public static void startDownload(Context ctx, ContextTask task) {
		Intent downloadIntent = new Intent(ctx, DownloadService.class);
		// The task must also implement Parcelable for this cast and for the unparcelling in
		// onHandleIntent.
		downloadIntent.putExtra(EXTRA_TASK, (Parcelable) task);
		try{

			// A failure to start the service is reported through the account info, not thrown to
			// the caller.
			ctx.startService(downloadIntent);
		}catch (Exception e){
			AppDelegateProxy.from(ctx).getAccountInfo().reportError(e);
		}
	}

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ContextTask task = null;
		if (intent.hasExtra(EXTRA_TASK)) {
			task = intent.getParcelableExtra(EXTRA_TASK);
		}
		if (null != task) {
			task.execute(this);
		}
	}
}
