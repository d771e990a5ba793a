/*
 * A parcelable download job run by DownloadService, holding a url, a save directory, a file name
 * and an optional Intent. execute downloads the url to savePath/fileName through Downloader. It
 * turns the listener callbacks into DownloadEvent posts on the default EventBus, so subscribers
 * can follow begin, progress, completion or failure. On success the stored Intent, if present, is
 * started. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.drasavia.android.ptm.base.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.dxw.download.Downloader;
import org.greenrobot.eventbus.EventBus;

public class DownloadTask implements Parcelable,ContextTask {

	private
	String url;
	private
	String savePath;
	private
	String fileName;
	private
	Intent intent;

	protected DownloadTask(Parcel in) {
		url = in.readString();
		savePath = in.readString();
		fileName = in.readString();
		intent = in.readParcelable(Intent.class.getClassLoader());
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getFileName() {
		return fileName;
	}

	public Intent getIntent() {
		return intent;
	}

	@Override
	public void execute(final Context context) {
		Downloader.Listener listener = new Downloader.Listener() {
			@Override
			public void onStart(Downloader task, long contentLength) {
				EventBus.getDefault().post(DownloadEvent.begin(getUrl()));
			}

			@Override
			public void onProgress(long total, long finished) {
				// The listener gives (total, finished), while updateProgress takes (current,
				// total), so the arguments are passed in swapped order.
				EventBus.getDefault().post(DownloadEvent.updateProgress(getUrl(), finished, total));
			}

			@Override
			public void onComplete(Downloader task, String path, boolean success) {
				if(success){
					EventBus.getDefault().post(DownloadEvent.completed(getUrl(), path));

					if (null != getIntent()) {
						Intent intent = getIntent();
						// The context here is a Service, and starting an activity from outside an
						// activity needs FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags the
						// intent already had.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}else{
					EventBus.getDefault().post(DownloadEvent.failed(getUrl()));
				}
			}
		};
		// A null result from download() is also posted as a failed event.
		if(new Downloader(getUrl(), new java.io.File(getSavePath(), getFileName()).getPath(), listener).download() == null){
			EventBus.getDefault().post(DownloadEvent.failed(getUrl()));
		}
	}

	public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
		@Override
		public DownloadTask createFromParcel(Parcel in) {
			return new DownloadTask(in);
		}

		@Override
		public DownloadTask[] newArray(int size) {
			return new DownloadTask[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(savePath);
		dest.writeString(fileName);
		dest.writeParcelable(intent, flags);
	}
}
