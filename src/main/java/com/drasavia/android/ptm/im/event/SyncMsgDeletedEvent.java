/*
 * Event carrying a session's description and how many of its messages were deleted, as two
 * immutable public fields.
 */
package com.drasavia.android.ptm.im.event;

import com.drasavia.android.ptm.base.im.SessionDescription;

/**
 * Messages of a session were deleted.
 */
public class SyncMsgDeletedEvent {

    public final SessionDescription description;
    public final int count;

    public SyncMsgDeletedEvent(SessionDescription description, int count) {
        this.description = description;
        this.count = count;
    }
}
