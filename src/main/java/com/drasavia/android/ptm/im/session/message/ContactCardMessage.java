/*
 * Builds an outgoing contact card, content type 8, whose content is a JSON object of the card
 * user's token, avatar and nickname.
 */
package com.drasavia.android.ptm.im.session.message;

import com.drasavia.android.ptm.im.session.outgoing.OutgoingMessage;
import com.drasavia.android.ptm.im.socket.json.JsonUtils;

/**
 * A contact card (content type 8): {cardUserToken, avatar, nick}.
 */
public class ContactCardMessage extends OutgoingMessage {

    public ContactCardMessage(String peerId, String uuid, String userToken, String avatar, String nickName) {
        super(peerId, uuid, 8, JsonUtils.jsonObject("cardUserToken", userToken, "avatar", avatar, "nick", nickName));
    }
}
