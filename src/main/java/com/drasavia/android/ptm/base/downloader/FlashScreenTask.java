/*
 * Refreshes the splash-screen picture when run by DownloadService. It fetches the ad config from
 * the API and stores its show flag and picture url in preferences. If the picture should show and
 * its file is not yet in the photos directory on external storage, it downloads the picture. The
 * class has no fields, so parcelling writes and reads nothing.
 */
package com.drasavia.android.ptm.base.downloader;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AppUtils.FileUtils2;
import com.drasavia.android.ptm.base.AppUtils.PreferenceHelper;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.notice.NoticeInfo;

import java.io.File;

public class FlashScreenTask implements Parcelable, ContextTask {

	public FlashScreenTask() {
	}

	/**
	 * Nothing is read here because writeToParcel writes nothing; the two must change together if
	 * fields are added.
	 */
	protected FlashScreenTask(Parcel in) {
	}

	public static final Creator<FlashScreenTask> CREATOR = new Creator<FlashScreenTask>() {
		@Override
		public FlashScreenTask createFromParcel(Parcel in) {
			return new FlashScreenTask(in);
		}

		@Override
		public FlashScreenTask[] newArray(int size) {
			return new FlashScreenTask[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public void execute(Context context) {

		updateFlashScreen(context);

	}

	/**
	 * 更新启动页图片
	 */
	private void updateFlashScreen(Context context) {
		NoticeInfo info = null;
		try {
			ApiClient client = ApiClient.create(context);
			info = client.getAdConfig();
		} catch (Exception e) {
			e.printStackTrace();
			AppDelegateProxy.from(context).getAccountInfo().reportError(e);
		}

		// When the API call fails or returns null, the stored preferences keep their old values.
		if(info == null) {
			return;
		}

		String remoteUrl = info.getPicUrl();

		// 存储一些信息
		PreferenceHelper.getInstance(context).putBoolean("key_flash_screen_is_show", info.isShow());
		PreferenceHelper.getInstance(context).putString("key_flash_screen_pic_url", remoteUrl);

		if (info.isShow() && !TextUtils.isEmpty(remoteUrl)) {
			// 是否显示并且图片有效，检查本地是否有图片，没有则开始下载图片
			String localFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zhike-Teacher/Photos/" + FileUtils2.getFileName(remoteUrl);
			File file = new File(localFile);
			// The local name comes from the url, so a new picture url maps to a new file and
			// triggers a download.
			if (!file.exists()) {
				// 本地没有该文件，开始下载
				downloadPicture(context, remoteUrl);
			}
		}
	}

	/**
	 * 下载图片
	 */
	private void downloadPicture(Context context, String url) {
		String savePath = "Zhike-Teacher/Photos/";
		String fileName = FileUtils2.getFileName(url);

		String savePathName = new MediaPathProvider().ensureDirAndPath(savePath, fileName);

		// No cache is given, so whether the picture exists is judged only by the file check in
		// updateFlashScreen.
		DownloadManager dm = new DownloadManager();
		try {
			dm.download(url, savePathName);
		} catch (Exception e) {
			e.printStackTrace();
			AppDelegateProxy.from(context).getAccountInfo().reportError(e);
		}
	}
}
