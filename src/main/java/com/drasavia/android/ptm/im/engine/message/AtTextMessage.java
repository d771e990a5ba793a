package com.drasavia.android.ptm.im.engine.message;

import org.json.JSONArray;

import java.util.List;

/**
 * Text that names group members (content type 6, sent as msg_at).
 */
public class AtTextMessage extends MessageContent {

    public AtTextMessage(String peerId, String uuid, String text, List<String> userTokens) {
        super(peerId, uuid, 6, text);
        setAttachments(new JSONArray(userTokens));
    }
}
