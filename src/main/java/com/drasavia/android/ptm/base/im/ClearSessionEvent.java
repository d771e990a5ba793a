package com.drasavia.android.ptm.base.im;

/**
 * Posted when a session's local messages are cleared or the session is left. It is a
 * {@link SessionHolder}, so the handlers subscribed to that type receive it as well.
 */
public class ClearSessionEvent extends SessionHolder {
    public final SessionDescription description;

    public ClearSessionEvent(SessionDescription description) {
        super(description);
        this.description = description;
    }
}
