/*
 * Immutable Session: the constructor stores both ids as given, nulls included, and the getters
 * return them unchanged.
 */
package com.drasavia.android.ptm.base.session;

/**
 * A session as stored after sign-in.
 */
public class SessionInfo implements Session {

    private final String sessionId;
    private final String subSessionId;

    public SessionInfo(String sessionId, String subSessionId) {
        this.sessionId = sessionId;
        this.subSessionId = subSessionId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getSubSid() {
        // The field's longer name maps onto the interface's getSubSid.
        return subSessionId;
    }
}
