/*
 * Immutable pair of a session id and a long timestamp for that session.
 */
package com.drasavia.android.ptm.base.im;

public class SessionTimestamp {
    public final String sessionId;
    public final long timestamp;

    public SessionTimestamp(String sessionId, long timestamp) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
    }
}
