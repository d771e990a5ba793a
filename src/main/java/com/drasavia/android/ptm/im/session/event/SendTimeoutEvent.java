package com.drasavia.android.ptm.im.session.event;

/**
 * A message (local row id) got no answer in time; status is its new send status.
 */
public class SendTimeoutEvent {

    public final long messageId;
    public final int status;

    public SendTimeoutEvent(long messageId, int status) {
        this.messageId = messageId;
        this.status = status;
    }
}
