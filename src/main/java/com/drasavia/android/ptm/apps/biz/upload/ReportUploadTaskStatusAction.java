/*
 * Carries five values: biz type, biz id, task id, status code and failure reason code. When
 * execute runs, it sends them in one AchieveApi.reportUploadTask call. An instance is built either
 * by the public constructor or from a Parcel through CREATOR. The call is made directly inside
 * execute, on whatever thread invokes it. JSONException and ApiException2 are printed and then
 * passed to the account info's handleError.
 */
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
 * Immutable report of one upload task's status and failure reason. It is Parcelable so it can be
 * passed between components before execute runs it.
 */
public class ReportUploadTaskStatusAction implements Parcelable, ContextTask {
    private final String bizType;
    private final String bizId;
    private final String taskId;
    private final int status;
    private final int failedReason;

    public ReportUploadTaskStatusAction(String bizType, String bizId, String taskId, int status, int failedReason) {
        this.bizType = bizType;
        this.bizId = bizId;
        this.taskId = taskId;
        this.status = status;
        this.failedReason = failedReason;
    }

    /**
     * Write order is bizType, bizId, taskId, status, failedReason. The Parcel constructor must
     * read in the same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(bizType);
        out.writeString(bizId);
        out.writeString(taskId);
        out.writeInt(status);
        out.writeInt(failedReason);
    }

    /**
     * Returning 0 declares that the written data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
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

    /**
     * Swapping two reads of the same type still compiles but silently exchanges values, for
     * example bizId and taskId.
     */
    protected ReportUploadTaskStatusAction(Parcel in) {
        bizType = in.readString();
        bizId = in.readString();
        taskId = in.readString();
        status = in.readInt();
        failedReason = in.readInt();
    }

    @Override
    public void execute(Context context) {
        try {
            // A fresh AchieveApi is made for each execute, and a failed report is not retried.
            new AchieveApi().reportUploadTask(bizType, bizId, taskId, status, failedReason);
        } catch (JSONException | ApiException2 e) {
            e.printStackTrace();
            AppDelegateProxy.from(context).getAccountInfo().handleError(e);
        }
    }
}
