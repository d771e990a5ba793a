package com.drasavia.android.ptm.im.session.request;

import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.session.outgoing.OutgoingMessage;

import org.json.JSONException;

/**
 * Sends a stored message: msg_send, or msg_at for an @ message; the extra is the local row id,
 * which the server's answer echoes.
 */
public class SendRequest extends Packet {

    public SendRequest(OutgoingMessage message, long localId) {
        super(message.getSource() != null ? "msg_at" : "msg_send", null, localId);
        try {
            setData(message.toJson());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
