/*
 * Applies the server's answer to a sent message. The result holds the app message id. Success
 * writes status 1 with the server ids and creation time from the payload, and failure writes
 * status -1. EventBus events go out only when the database update returns true.
 */
package com.drasavia.android.ptm.im.b.handler;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.ErrorInfo;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.connection.PacketHandler;
import com.drasavia.android.ptm.im.session.SessionInfo;
import com.drasavia.android.ptm.im.session.event.MessageErrorEvent;
import com.drasavia.android.ptm.im.session.event.MessageStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MessageStatusHandler implements PacketHandler {

    private final Context context;

    public MessageStatusHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onPacket(Packet packet, Connection connection) {

        Object result = packet.getResult();
        // Without a result there is no app message id to update, so the packet is ignored even
        // when it is unsuccessful.
        if (result == null) {
            return;
        }

        SessionInfo sessionInfo = (SessionInfo) packet.getSession();
        // Text that is not a whole number makes parseLong throw, and nothing here catches it.
        long appMsgId = Long.parseLong(result.toString());
        boolean addSucceeded = packet.isSuccess();
        MessageDataSource messageDao = DaoFactory.getInstance(context).getMessageDao();
        int status = addSucceeded ? 1 : -1;
        String sessionKey = sessionInfo.getSessionKey();
        if (addSucceeded) {
            JSONObject json = (JSONObject) packet.getPayload();
            // optLong yields 0 for a missing key, so an absent id or gmtCreate is stored as 0.
            long userMsgId = json.optLong("userMsgId");
            long sessionMsgId = json.optLong("sessionMsgId");
            if (messageDao.updateProgress(sessionKey, appMsgId, status, userMsgId, sessionMsgId, json.optLong("gmtCreate"))) {
                EventBus.getDefault().post(new MessageStatusEvent(sessionMsgId, userMsgId, appMsgId, status));
            }
        } else if (messageDao.updateSeen(sessionKey, appMsgId, status)) {
            EventBus.getDefault()
                    .post(new MessageErrorEvent(appMsgId, new ErrorInfo(packet.getErrorCode(), packet.getErrorMessage())));
            EventBus.getDefault().post(new MessageStatusEvent(appMsgId, status));
        }
    }
}
