/*
 * Event carrying, in one immutable field, the description of a session whose state changed.
 */
package com.drasavia.android.ptm.im.session.event;

import com.drasavia.android.ptm.base.im.SessionDescription;

/**
 * The state of a session changed.
 */
public class SessionStateEvent {

    public final SessionDescription session;

    public SessionStateEvent(SessionDescription session) {
        this.session = session;
    }
}
