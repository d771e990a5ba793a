/*
 * Handles the notice with code 1001 by overwriting a stored message with the values from the
 * notice body. handle finds the row by the packet's session key and the body's sessionKey and
 * sessionMsgId. It copies message type, content type, content and modify time into the row, clears
 * its unread count, derives its url with ContentParser, and saves it. After a successful save it
 * looks up the session and posts a SyncMsgRevokedEvent describing it.
 */
package com.drasavia.android.ptm.im.session.notify;

import android.content.Context;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.SessionInfo;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.session.SessionPacket;
import com.drasavia.android.ptm.im.session.content.ContentParser;
import com.drasavia.android.ptm.im.event.SyncMsgRevokedEvent;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiveHandler implements NotifyHandler {

    private final Context context;

    public MessageReceiveHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(Packet notify, final Object content) {
        // A null body is ignored; any other value must be a JSONObject or the cast throws
        // ClassCastException.
        if (content == null) return;
        String sessionKey = ((SessionPacket) notify).getSessionKey();
        JSONObject body = (JSONObject) content;

        try {
            String conversationId = body.getString("sessionKey");
            long messageId = body.getLong("sessionMsgId");
            MessageDataSource msgDao = DaoFactory
                    .getInstance(context)
                    .getMessageDao();
            // With no stored message at that id, the notice changes nothing and posts nothing.
            ChatInfo msg = msgDao.getMessageAt(sessionKey, conversationId, messageId);
            if (msg != null) {
                // Each field read can throw JSONException; since update comes later, a missing
                // field leaves the stored row untouched.
                msg.setMsgType(body.getInt("msgType"));
                msg.setContentType(body.getInt("contentType"));
                msg.setExtraData(body.getString("content"));
                msg.setModifyTime(body.getLong("modifyTime"));
                msg.setUnread(0);
                // The url is parsed after the three fields above are set, because ContentParser is
                // given those values read back from msg.
                msg.setUrl(
                        new ContentParser()
                                .parse(context,
                                        msg.getMsgType(),
                                        msg.getContentType(),
                                        msg.getExtraData()));
                // The session lookup and the event follow only when update returns more than
                // 0 and the session row exists.
                if (msgDao.update(msg.getId(), msg) > 0) {
                    SessionInfo session = DaoFactory
                            .getInstance(context)
                            .getSessionDao()
                            .getSessionInfo(sessionKey, conversationId);
                    if (session != null) {
                        SessionDescription sessionDescription = new SessionDescription(
                                session.getOwnerId(),
                                session.getSessionKey(),
                                session.getSessionType(),
                                SessionFlags.toFlag(session.getSessionTags()),
                                session.getTargetUserToken());
                        // The event takes the row's update time, not the modifyTime just copied
                        // from the body.
                        EventBus.getDefault().post(new SyncMsgRevokedEvent(sessionDescription,
                                msg.getUpdateTime(), msg.getContentType(), msg.getExtraData()));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean accepts(int code) {
        return code == 1001;
    }
}
