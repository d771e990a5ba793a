/*
 * Builds a msg_revoke packet whose data holds the session key and the session message id, with no
 * extra attached.
 */
package com.drasavia.android.ptm.im.session.request;

import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.socket.json.JsonUtils;

/**
 * Revokes a message the user sent.
 */
public class SyncRequest extends Packet {

    public SyncRequest(String sessionKey, long sessionMsgId) {
        super("msg_revoke", JsonUtils.jsonObject("sessionKey", sessionKey, "sessionMsgId", sessionMsgId), null);
    }
}
