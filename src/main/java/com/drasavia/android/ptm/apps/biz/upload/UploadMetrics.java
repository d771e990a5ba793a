package com.drasavia.android.ptm.apps.biz.upload;

public class UploadMetrics {
    public final int totalCount;
    public final int successCount;
    public final int failureCount;
    public final int retryCount;
    public final int pendingCount;

    /**
     * Parameter order is total, success, retry, failure, pending, which differs from the field
     * order. Callers must pass retry before failure.
     */
    public UploadMetrics(int totalCount, int successCount, int retryCount, int failureCount, int pendingCount) {
        this.totalCount = totalCount;
        this.successCount = successCount;
        this.failureCount = failureCount;
        this.retryCount = retryCount;
        this.pendingCount = pendingCount;
    }
}
