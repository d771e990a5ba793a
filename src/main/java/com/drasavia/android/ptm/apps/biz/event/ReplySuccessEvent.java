package com.drasavia.android.ptm.apps.biz.event;

import android.content.Context;

/**
 * Posted on EventBus when a parent's reply was sent; stageId is the learner's stage record the
 * reply belongs to.
 */
public class ReplySuccessEvent {
    public final Context context;
    public final long stageId;

    public ReplySuccessEvent(Context context, long stageId) {
        this.context = context;
        this.stageId = stageId;
    }
}
