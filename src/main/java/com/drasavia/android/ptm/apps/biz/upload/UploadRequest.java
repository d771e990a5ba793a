/*
 * Immutable holder of four strings (biz type, name, icon URL and failure message), all stored as
 * given with no null or format check.
 */
package com.drasavia.android.ptm.apps.biz.upload;

public class UploadRequest {
    public final String bizType;
    public final String bizName;
    public final String bizIconUrl;
    public final String failureMessage;

    public UploadRequest(String bizType, String bizName, String bizIconUrl, String failureMessage) {
        this.bizType = bizType;
        this.bizName = bizName;
        this.bizIconUrl = bizIconUrl;
        this.failureMessage = failureMessage;
    }
}
