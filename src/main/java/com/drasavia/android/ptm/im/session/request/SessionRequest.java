package com.drasavia.android.ptm.im.session.request;

import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.socket.json.JsonUtils;

/**
 * Read receipt: the user has read the session up to maxUserMsgId.
 */
public class SessionRequest extends Packet {

    public SessionRequest(long maxUserMsgId, String sessionKey) {
        super("msg_read_receipt", JsonUtils.jsonObject("sessionKey", sessionKey, "maxUserMsgId", maxUserMsgId), null);
    }
}
