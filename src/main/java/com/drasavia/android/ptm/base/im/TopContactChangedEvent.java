package com.drasavia.android.ptm.base.im;

/**
 * Posted when a session is pinned (timestamp = the pin time) or unpinned (timestamp 0).
 */
public class TopContactChangedEvent extends SessionTimestamp {

    public TopContactChangedEvent(String sessionId, long timestamp) {
        super(sessionId, timestamp);
    }
}
