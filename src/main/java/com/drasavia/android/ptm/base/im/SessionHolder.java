/*
 * Wraps one SessionDescription in an immutable holder object.
 */
package com.drasavia.android.ptm.base.im;

public class SessionHolder {
    public final SessionDescription session;

    public SessionHolder(SessionDescription session) {
        this.session = session;
    }
}
