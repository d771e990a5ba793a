package com.drasavia.android.ptm.apps.ui.live;

import com.drasavia.android.ptm.apps.biz.live.LiveClass;

/**
 * A row of a live class list: the class with its texts. state is the class status (1 ready,
 * 2 ongoing, 3 over); an over class is joinable when it was recorded. Times are epoch
 * milliseconds, duration milliseconds.
 */
public class LiveClassItem {
    public final long id;
    public final String name;
    public final int state;
    public final boolean joinable;
    public final long startTime;
    public final long duration;
    public String startTimeText;
    public String durationText;

    public LiveClassItem(LiveClass liveClass) {
        id = liveClass.id;
        name = liveClass.name;
        state = liveClass.status;
        joinable = liveClass.videoRecord;
        startTime = liveClass.startDate;
        duration = liveClass.endDate - liveClass.startDate;
    }
}
