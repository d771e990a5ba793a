package com.drasavia.android.ptm.apps.biz.upload;

/**
 * Plain biz type and biz id pair. Nothing here checks either value for null.
 */
public class UploadInfo {
    public final String bizType;
    public final String bizId;

    public UploadInfo(String bizType, String bizId) {
        this.bizType = bizType;
        this.bizId = bizId;
    }
}
