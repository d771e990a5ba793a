package com.drasavia.android.ptm.im.session;

import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.socket.json.JsonUtils;

/**
 * The login packet ("login", data {userId, userToken}); its session is the one every packet of
 * the connection belongs to.
 */
public class SendPacket extends Packet {

    private final String userToken;

    public SendPacket(long userId, String userToken) {
        super("login", JsonUtils.jsonObject("userId", userId, "userToken", userToken), null);
        this.userToken = userToken;
        setSession(new SessionInfo(userToken));
    }

    /**
     * The IM token of the user logging in; the owner of every message row of the session.
     */
    public String getUserToken() {
        return userToken;
    }
}
