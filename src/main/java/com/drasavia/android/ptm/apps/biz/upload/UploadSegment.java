package com.drasavia.android.ptm.apps.biz.upload;

/**
 * An upload task's id with its new status code. The status is not range-checked.
 */
public class UploadSegment {
    public final String taskId;
    public final int status;

    public UploadSegment(String taskId, int status) {
        this.taskId = taskId;
        this.status = status;
    }
}
