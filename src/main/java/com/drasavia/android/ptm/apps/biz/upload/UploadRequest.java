package com.drasavia.android.ptm.apps.biz.upload;

/**
 * Immutable description of one upload. Values are kept as given, with no checks.
 */
public class UploadRequest {
    public final String taskId;
    public final String fileName;
    public final String filePath;
    public final String checksum;

    public UploadRequest(String taskId, String fileName, String filePath, String checksum) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.checksum = checksum;
    }
}
