package com.drasavia.android.ptm.base.doodle.event;

/**
 * Posted on the EventBus whenever a page's history changes: how many steps can be undone and
 * redone now.
 */
public class SyncDoodleEvent {

    public final int undoCount;
    public final int redoCount;

    public SyncDoodleEvent(int undoCount, int redoCount) {
        this.undoCount = undoCount;
        this.redoCount = redoCount;
    }
}
