package com.drasavia.android.ptm.im.event;

import com.drasavia.android.ptm.base.im.SessionDescription;

/**
 * A session's messages or read state changed.
 */
public class SyncSessionChangedEvent {

    public final SessionDescription description;

    public SyncSessionChangedEvent(SessionDescription description) {
        this.description = description;
    }
}
