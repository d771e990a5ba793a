/*
 * Turns server message JSON into SessionBundles built from a ChatInfo, a UserCard and a
 * ContactInfo. parseMessage reads one object from a packet and parseMessages reads an array, both
 * through parseMessageObject with the caller's session key as the owner token. Required keys are
 * read with getters that throw when a key is missing, while optional keys get defaults. The URL
 * and state are derived from message type, content type and content, and the unread, flags and
 * atMe values follow fixed rules.
 */
package com.drasavia.android.ptm.im.b.parse;

import android.content.Context;
import android.text.TextUtils;

import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.ContactInfo;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.session.SessionInfo;
import com.drasavia.android.ptm.im.session.provider.DefaultIdProvider;
import com.drasavia.android.ptm.im.session.provider.IdProvider;
import com.drasavia.android.ptm.im.session.url.DefaultUrlBuilder;
import com.drasavia.android.ptm.im.session.util.ChatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageParser {

    private final Context context;
    private final IdProvider idProvider;

    public MessageParser(Context context) {
        this.context = context;
        this.idProvider = new DefaultIdProvider();
    }

    /**
     * The packet's session must be a SessionInfo and its payload a JSONObject; its session key
     * becomes the owner token.
     */
    public SessionBundle parseMessage(Packet packet) throws Exception {
        SessionInfo info = (SessionInfo) packet.getSession();
        return parseMessageObject(info.getSessionKey(), (JSONObject) packet.getPayload());
    }

    /**
     * An empty array gives an empty list; any entry that fails to parse throws, and no partial
     * list is returned.
     */
    public List<SessionBundle> parseMessages(String token, JSONArray payload) throws Exception {
        final int length = payload.length();

        List<SessionBundle> result = new ArrayList<>();
        for (int i = 0; i < length; i++) {

            JSONObject sessionInfo = payload.getJSONObject(i);
            result.add(parseMessageObject(token, sessionInfo));
        }
        return result;
    }

    /**
     * A missing chatType, sessionKey, userMsgId, sessionMsgId, appMsgId, msgType, content,
     * contentType or gmtCreate makes a getter throw JSONException.
     */
    private SessionBundle parseMessageObject(String token, JSONObject sessionInfo) throws Exception {
        UserCard userCard = new UserCard();
        userCard.setOwnerId(token);
        userCard.setSessionType(sessionInfo.getInt("chatType"));
        userCard.setSessionKey(sessionInfo.getString("sessionKey"));
        // isNull is true for a missing key as well as for JSON null, so either case gives tags 0.
        userCard.setSessionTags(sessionInfo.isNull("sessionTags") ? 0 : sessionInfo.getLong("sessionTags"));

        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setSessionKey(userCard.getSessionKey());
        contactInfo.setForwardUrl(sessionInfo.isNull("forwardUrl") ? null : sessionInfo.getString("forwardUrl"));
        contactInfo.setFallbackUrl(sessionInfo.isNull("fallbackUrl") ? null : sessionInfo.getString("fallbackUrl"));

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setOwnerId(token);
        // Every parsed message gets send status 1.
        chatInfo.setSendStatus(1);
        chatInfo.setSessionKey(sessionInfo.getString("sessionKey"));

        // updateTime and createTime hold the ids from userMsgId and sessionMsgId.
        chatInfo.setUpdateTime(sessionInfo.getLong("userMsgId"));
        chatInfo.setCreateTime(sessionInfo.getLong("sessionMsgId"));

        // content holds appMsgId, which ArrivedMessageHandler uses for its duplicate check; the
        // message body goes to extraData.
        chatInfo.setContent(sessionInfo.getString("appMsgId"));
        chatInfo.setMsgType(sessionInfo.getInt("msgType"));
        // A missing or null sender becomes the token "0".
        chatInfo.setSenderToken(sessionInfo.isNull("sendUserToken") ? "0" : sessionInfo.getString("sendUserToken"));

        chatInfo.setExtraData(sessionInfo.getString("content"));
        chatInfo.setContentType(sessionInfo.getInt("contentType"));
        // Url and state depend on msgType, contentType and extraData, so those are set first.
        chatInfo.setUrl(new DefaultUrlBuilder().build(context, chatInfo.getMsgType(), chatInfo.getContentType(), chatInfo.getExtraData()));
        chatInfo.setState(idProvider.resolveState(context, chatInfo.getMsgType(), chatInfo.getContentType(), chatInfo.getExtraData()));
        chatInfo.setServerTime(sessionInfo.getLong("gmtCreate"));
        // Without gmtModified, the modify time falls back to gmtCreate.
        chatInfo.setModifyTime(sessionInfo.isNull("gmtModified") ? sessionInfo.getLong("gmtCreate") : sessionInfo.getLong("gmtModified"));
        // Local time starts equal to the server creation time.
        chatInfo.setLocalTime(sessionInfo.getLong("gmtCreate"));
        // A missing readStatus counts as 2 and gives unread 1. A missing or 2 mediaStatus gives
        // flags 2; any other value gives 1.
        chatInfo.setUnread(sessionInfo.optInt("readStatus", 2) == 2 ? 1 : 0);
        chatInfo.setFlags(sessionInfo.optInt("mediaStatus", 2) != 2 ? 1 : 2);
        // atMe is 1 only for contentType 6 with unread 1. This reads unread before the
        // self-sent reset below, so that reset never changes atMe.
        if (chatInfo.getContentType() == 6 && chatInfo.getUnread() == 1) {
            chatInfo.setAtMe(1);
        } else {
            chatInfo.setAtMe(0);
        }

        // For chatType 1, receiveUserToken becomes the target user token, unless it equals this
        // token; then the sender token is used instead.
        if (userCard.getSessionType() == 1) {
            String sendUserToken = sessionInfo.getString("receiveUserToken");
            // For example, with owner A and sender B, receiveUserToken A gives target B, and
            // receiveUserToken C gives target C.
            if (TextUtils.equals(chatInfo.getOwnerId(), sendUserToken)) {
                userCard.setTargetUserToken(chatInfo.getSenderToken());
            } else {
                userCard.setTargetUserToken(sendUserToken);
            }
            // This replaces the state set from idProvider above; a missing unreadUserNum gives 1.
            chatInfo.setState(sessionInfo.optInt("unreadUserNum", 1));
        }

        // For any message that isSentBySelf accepts, unread ends at 0 whatever readStatus said.
        if (isSentBySelf(chatInfo)) {
            chatInfo.setUnread(0);
        }

        return new SessionBundle(chatInfo, userCard, contactInfo);
    }

    /**
     * True when the sender token equals the owner token, or otherwise when isShownType accepts the
     * message's types.
     */
    private boolean isSentBySelf(ChatInfo chatInfo) {
        if (TextUtils.equals(chatInfo.getOwnerId(), chatInfo.getSenderToken())) {
            return true;
        }
        return isShownType(chatInfo.getMsgType(), chatInfo.getContentType());
    }

    /**
     * Notifiable types pass, except content type 2001.
     */
    private boolean isShownType(int msgType, int contentType) {
        return ChatUtils.isNotifiable(msgType, contentType) && contentType != 2001;
    }
}
