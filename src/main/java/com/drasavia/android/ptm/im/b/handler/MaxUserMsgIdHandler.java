/*
 * On a successful packet, takes sessionKey and maxUserMsgId from the JSON result and records them
 * against the current session's key through updateRecord.
 */
package com.drasavia.android.ptm.im.b.handler;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.connection.PacketHandler;
import com.drasavia.android.ptm.im.session.SessionInfo;

import org.json.JSONObject;

public class MaxUserMsgIdHandler implements PacketHandler {

    private final Context context;

    public MaxUserMsgIdHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onPacket(Packet packet, Connection connection) {
        if (!packet.isSuccess()) {
            return;
        }

        // Both casts sit outside the try, so a session that is not a SessionInfo or a result that
        // is not a JSONObject throws to the caller.
        SessionInfo sessionInfo = (SessionInfo) packet.getSession();
        JSONObject json = (JSONObject) packet.getResult();

        try {
            // A missing key makes getString or getLong throw before updateRecord, so nothing is
            // written.
            String token = json.getString("sessionKey");
            long id = json.getLong("maxUserMsgId");

            MessageDataSource messageDao = DaoFactory.getInstance(context).getMessageDao();
            messageDao.updateRecord(sessionInfo.getSessionKey(), token, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
