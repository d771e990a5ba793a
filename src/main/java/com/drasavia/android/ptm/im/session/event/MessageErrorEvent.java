package com.drasavia.android.ptm.im.session.event;

import com.drasavia.android.ptm.im.connection.ErrorInfo;

/**
 * The server refused a sent message (local row id).
 */
public class MessageErrorEvent {

    public final long messageId;
    public final ErrorInfo error;

    public MessageErrorEvent(long messageId, ErrorInfo error) {
        this.messageId = messageId;
        this.error = error;
    }
}
