package com.drasavia.android.ptm.im.session.event;

/**
 * A message (local row id) could not be sent; status is its new send status.
 */
public class SendFailedEvent {

    public final long messageId;
    public final int status;

    public SendFailedEvent(long messageId, int status) {
        this.messageId = messageId;
        this.status = status;
    }
}
