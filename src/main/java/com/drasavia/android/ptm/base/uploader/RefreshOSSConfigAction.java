/*
 * Warms the upload session of each of the three upload managers so a token is in place before the
 * first upload. It runs as a ContextTask and travels as a Parcelable with no fields. Each refresh
 * fetches only when the token is missing or near its end, and a failure in one storage is reported
 * without stopping the others.
 */
package com.drasavia.android.ptm.base.uploader;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.downloader.ContextTask;

/**
 * Run by DownloadService at the home screen's start: fetches the upload token and configuration of
 * each storage ahead of the first upload. Holds no state.
 */
public class RefreshOSSConfigAction implements Parcelable, ContextTask {

    public RefreshOSSConfigAction() {
    }

    /**
     * Nothing is read here because writeToParcel writes nothing; the two must stay matched if a
     * field is ever added.
     */
    protected RefreshOSSConfigAction(Parcel in) {
    }

    @Override
    public void execute(Context context) {
        for (UploadManager manager : new UploadManager[]{UploadManager.getDefault(context),
                UploadManager.getSecondary(context), UploadManager.getTertiary(context)}) {
            // The try sits inside the loop, so a storage that cannot be reached still lets the
            // next ones refresh.
            try {
                ((OssSession) manager.getLoader()).refresh();
            } catch (Exception e) {
                AppDelegateProxy.from(context).getAccountInfo().reportError(e);
            }
        }
    }

    public static final Creator<RefreshOSSConfigAction> CREATOR = new Creator<RefreshOSSConfigAction>() {
        @Override
        public RefreshOSSConfigAction createFromParcel(Parcel in) {
            return new RefreshOSSConfigAction(in);
        }

        @Override
        public RefreshOSSConfigAction[] newArray(int size) {
            return new RefreshOSSConfigAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
