package com.drasavia.android.ptm.im.session.event;

/**
 * The server answered a sent message (local row id): status 1 with its server ids, or -1.
 */
public class MessageStatusEvent {

    public final long sessionMsgId;
    public final long userMsgId;
    public final long messageId;
    public final int status;

    public MessageStatusEvent(long sessionMsgId, long userMsgId, long messageId, int status) {
        this.sessionMsgId = sessionMsgId;
        this.userMsgId = userMsgId;
        this.messageId = messageId;
        this.status = status;
    }

    public MessageStatusEvent(long messageId, int status) {
        this(0, 0, messageId, status);
    }
}
