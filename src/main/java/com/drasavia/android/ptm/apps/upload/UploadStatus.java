/*
 * Status codes stored for upload tasks and sent in events; codes run from 1 to 7, and no constant
 * has code 0.
 */
package com.drasavia.android.ptm.apps.upload;

public enum UploadStatus {
    Waiting(1),
    Uploading(2),
    Finished(3),
    Canceled(4),
    Failed(5),
    Compressing(6),
    CompressFailed(7);

    UploadStatus(int status) {
        this.code = status;
    }

    private int code;

    public int getCode() {
        return code;
    }
}
