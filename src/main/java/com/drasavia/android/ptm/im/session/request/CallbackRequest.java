package com.drasavia.android.ptm.im.session.request;

import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.socket.json.JsonUtils;

/**
 * Marks the media of a received message (a voice clip) as played.
 */
public class CallbackRequest extends Packet {

    public CallbackRequest(String sessionKey, long userMsgId) {
        super("msg_media_status", JsonUtils.jsonObject("sessionKey", sessionKey, "userMsgId", userMsgId, "mediaStatus", 1), null);
    }
}
