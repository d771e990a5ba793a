package com.drasavia.android.ptm.apps.biz.upload;

/**
 * Plain name and path pair. Nothing here checks either value for null.
 */
public class UploadInfo {
    public final String fileName;
    public final String filePath;

    public UploadInfo(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }
}
