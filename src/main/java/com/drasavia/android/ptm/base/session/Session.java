package com.drasavia.android.ptm.base.session;

/**
 * The signed-in session sent with each request; both ids are null when signed out.
 */
public interface Session {
    String getSessionId();
    String getSubSid();
}
