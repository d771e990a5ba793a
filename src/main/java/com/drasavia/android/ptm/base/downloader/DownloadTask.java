package com.drasavia.android.ptm.base.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.dxw.a.a_2;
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

	/**
	 * Reads fields in the order writeToParcel writes them; the two must change together.
	 */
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
		a_2.a_3 listener = new a_2.a_3() {
			@Override
			public void a(a_2 task, long contentLength) {
				EventBus.a().c(DownloadEvent.begin(getUrl()));
			}

			@Override
			public void a(long finished, long total) {
				EventBus.a().c(DownloadEvent.updateProgress(getUrl(), finished, total));
			}

			@Override
			public void a(a_2 task, String path, boolean success) {
				if(success){
					EventBus.a().c(DownloadEvent.completed(getUrl(), path));

					if (null != getIntent()) {
						Intent intent = getIntent();
						// NEW_TASK is needed because context may be a service rather than an
						// activity. setFlags replaces any flags already on the intent.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}else{
					EventBus.a().c(DownloadEvent.failed(getUrl()));
				}
			}
		};
		// A null result from b() is also posted as a failed event.
		if(new a_2(getSavePath(), getFileName(), listener).b() == null){
			EventBus.a().c(DownloadEvent.failed(getUrl()));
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
