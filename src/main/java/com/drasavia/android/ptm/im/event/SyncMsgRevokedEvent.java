package com.drasavia.android.ptm.im.event;

import com.drasavia.android.ptm.base.im.SessionDescription;

/**
 * A stored message (by user message id) was revoked or changed: its new content type and content.
 */
public class SyncMsgRevokedEvent {

    public final SessionDescription session;
    public final long localId;
    public final int status;
    public final String content;

    public SyncMsgRevokedEvent(SessionDescription session, long localId, int status, String content) {
        this.session = session;
        this.localId = localId;
        this.status = status;
        this.content = content;
    }
}
