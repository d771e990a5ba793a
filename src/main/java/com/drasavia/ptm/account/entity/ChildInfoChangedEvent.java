package com.drasavia.ptm.account.entity;

/**
 * Posted on the EventBus after a child's profile was saved, so screens showing it reload.
 */
public class ChildInfoChangedEvent {
    private final boolean refresh;

    public ChildInfoChangedEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean needsRefresh() {
        return refresh;
    }
}
