package com.drasavia.android.ptm.im.session.request;

import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.socket.json.JsonUtils;

/**
 * Asks for every message after the highest user message id stored here (pull_all_session).
 */
public class MaxMsgIdRequest extends Packet {

    public MaxMsgIdRequest() {
        super("pull_all_session", null, null);
        setMaxMsgId(0);
    }

    public void setMaxMsgId(long maxUserMsgId) {
        setData(JsonUtils.jsonObject("maxUserMsgId", maxUserMsgId));
    }
}
