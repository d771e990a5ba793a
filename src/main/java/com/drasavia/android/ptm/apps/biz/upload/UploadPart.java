package com.drasavia.android.ptm.apps.biz.upload;

/**
 * An upload task's id with its new progress. The progress is not range-checked.
 */
public class UploadPart {
    public final String taskId;
    public final int progress;

    public UploadPart(String taskId, int progress) {
        this.taskId = taskId;
        this.progress = progress;
    }
}
