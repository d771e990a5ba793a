package com.drasavia.android.ptm.apps.biz.live;

/**
 * A live class of a learner's list; the dates are epoch milliseconds.
 */
public class LiveClass {
    public final long id;
    public final String name;
    public final int status;
    public final long startDate;
    public final long endDate;
    public final boolean videoRecord;

    public LiveClass(long id, String name, int status, long startDate, long endDate, boolean videoRecord) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.startDate = startDate;
        this.endDate = endDate;
        this.videoRecord = videoRecord;
    }
}
