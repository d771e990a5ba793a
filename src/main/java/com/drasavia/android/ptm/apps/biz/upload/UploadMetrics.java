package com.drasavia.android.ptm.apps.biz.upload;

public class UploadMetrics {
    public final int waitingCount;
    public final int runningCount;
    public final int failedCount;
    public final int doneCount;
    public final int cancelledCount;

    /**
     * Parameter order is waiting, running, done, failed, cancelled, which differs from the field
     * order. Callers must pass done before failed.
     */
    public UploadMetrics(int waitingCount, int runningCount, int doneCount, int failedCount, int cancelledCount) {
        this.waitingCount = waitingCount;
        this.runningCount = runningCount;
        this.failedCount = failedCount;
        this.doneCount = doneCount;
        this.cancelledCount = cancelledCount;
    }
}
