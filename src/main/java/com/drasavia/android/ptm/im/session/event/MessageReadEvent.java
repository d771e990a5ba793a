package com.drasavia.android.ptm.im.session.event;

/**
 * Messages of a session were read up to a user message id.
 */
public class MessageReadEvent {

    public final String sessionKey;
    public final long maxUserMsgId;
    public final int status;

    public MessageReadEvent(String sessionKey, long maxUserMsgId, int status) {
        this.sessionKey = sessionKey;
        this.maxUserMsgId = maxUserMsgId;
        this.status = status;
    }
}
