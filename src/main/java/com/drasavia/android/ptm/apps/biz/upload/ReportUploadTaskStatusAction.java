package com.drasavia.android.ptm.apps.biz.upload;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drasavia.android.ptm.apps.api.AchieveApi;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.downloader.ContextTask;

import org.json.JSONException;

/**
 * Immutable report of one upload task's status and progress. It is Parcelable so it can be passed
 * between components before execute runs it.
 */
public class ReportUploadTaskStatusAction implements Parcelable, ContextTask {
    private final String taskId;
    private final String fileName;
    private final String filePath;
    private final int status;
    private final int progress;

    public ReportUploadTaskStatusAction(String taskId, String fileName, String filePath, int status, int progress) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.status = status;
        this.progress = progress;
    }

    /**
     * Write order is taskId, fileName, filePath, status, progress. The Parcel constructor must
     * read in the same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(taskId);
        out.writeString(fileName);
        out.writeString(filePath);
        out.writeInt(status);
        out.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportUploadTaskStatusAction> CREATOR = new Creator<ReportUploadTaskStatusAction>() {
        @Override
        public ReportUploadTaskStatusAction createFromParcel(Parcel in) {
            return new ReportUploadTaskStatusAction(in);
        }

        @Override
        public ReportUploadTaskStatusAction[] newArray(int size) {
            return new ReportUploadTaskStatusAction[size];
        }
    };

    protected ReportUploadTaskStatusAction(Parcel in) {
        taskId = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        status = in.readInt();
        progress = in.readInt();
    }

    /**
     * JSON and API errors are logged and routed to the account's error handler rather than thrown.
     * Any unchecked exception still reaches the caller.
     */
    @Override
    public void execute(Context context) {
        try {
            new AchieveApi().reportUploadTask(taskId, fileName, filePath, status, progress);
        } catch (JSONException | ApiException2 e) {
            e.printStackTrace();
            AppDelegateProxy.from(context).getAccountInfo().handleError(e);
        }
    }
}
