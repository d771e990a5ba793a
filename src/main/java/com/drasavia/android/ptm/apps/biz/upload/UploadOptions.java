package com.drasavia.android.ptm.apps.biz.upload;

/**
 * What an upload task belongs to: the business type (one of upload-bizTypes.json), the business
 * object's id and the form the files were sent with.
 */
public class UploadOptions {
    public final String bizType;
    public final String bizId;
    public final String formInfo;

    public UploadOptions(String bizType, String bizId, String formInfo) {
        this.bizType = bizType;
        this.bizId = bizId;
        this.formInfo = formInfo;
    }
}
