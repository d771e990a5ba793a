/*
 * Handles the read notice with code 1002. handle takes the packet's session key and the body's
 * sessionKey, maxUserMsgId and modifyTime, edits the stored messages of that conversation, and
 * posts a MessageReadEvent.
 */
package com.drasavia.android.ptm.im.session.notify;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.session.SessionPacket;
import com.drasavia.android.ptm.im.session.event.MessageReadEvent;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReadHandler implements NotifyHandler {

    private final Context context;

    public MessageReadHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(Packet notify, Object content) {
        SessionPacket packet = (SessionPacket) notify;
        // content must be a JSONObject; the casts sit outside the try, so a wrong type throws
        // ClassCastException to the caller.
        JSONObject body = (JSONObject) content;
        String sessionKey = packet.getSessionKey();
        MessageDataSource msgDao = DaoFactory.getInstance(context).getMessageDao();
        try {
            // A missing or mistyped field throws JSONException here, which is printed and ends the
            // call before any store change or event.
            String conversationId = body.getString("sessionKey");
            long messageId = body.getLong("maxUserMsgId");
            long modifyTime = body.getLong("modifyTime");
            // Removes the record at maxUserMsgId first. Only then does the message after it get
            // modifyTime as its modify time.
            msgDao.removeRecord(sessionKey, conversationId, messageId);
            ChatInfo chatInfo = msgDao.getMessageAfter(((SessionPacket) notify).getSessionKey(), conversationId, messageId);
            if (chatInfo != null) {
                chatInfo.setModifyTime(modifyTime);
                msgDao.update(chatInfo.getId(), chatInfo);
            }
            // The event is posted whether or not a following message was found.
            EventBus.getDefault().post(new MessageReadEvent(conversationId, messageId, 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean accepts(int code) {
        return code == 1002;
    }
}
