package com.drasavia.android.ptm.im.engine.message;

import com.drasavia.android.ptm.im.session.outgoing.OutgoingMessage;

/**
 * A message composed in the chat input.
 */
public abstract class MessageContent extends OutgoingMessage {

    protected MessageContent(String peerId, String uuid, int type, Object payload) {
        super(peerId, uuid, type, payload);
    }
}
