package com.drasavia.android.ptm.im.ui.model;

import android.content.Context;
import android.text.TextUtils;

import com.drasavia.android.components.DateUtils;
import com.drasavia.android.ptm.audio.AudioUtils;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.SessionInfo;
import com.drasavia.android.ptm.dateformat.DateFormatter;
import com.drasavia.android.ptm.dateformat.RelativeDateFormatter;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.chat.ChatMessage2;
import com.drasavia.android.ptm.im.ui.session.SessionItem;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageConverter {

    /**
     * Chat type, extra and session flags come from the session description, not the stored
     * message. The media info is null for types that toMediaContent does not handle. The message
     * keeps the row id (the adapter and the DAO key messages by it), the user message id as its
     * local id and the session message id as its server id.
     */
    public static ChatMessage2 toChatMessage(ChatInfo info, SessionDescription desc) {
        ChatMessage2 msg = new ChatMessage2();
        msg.setOwnerId(info.getOwnerId());
        msg.setMsgId(info.getContent());
        msg.setSessionKey(info.getSessionKey());
        msg.setChatType(desc.type);
        msg.setExtra(desc.extra);
        msg.setSessionFlags(desc.flags);
        msg.setLocalId(info.getUpdateTime());
        msg.setServerId(info.getCreateTime());
        msg.setContentType(info.getContentType());
        msg.setRowId(info.getId());
        msg.setDeliverTime(info.getLocalTime());
        msg.setSenderToken(info.getSenderToken());
        msg.setContent(info.getExtraData());
        msg.setAckTime(info.getLocalTime());
        msg.setMsgType(info.getMsgType());
        msg.setSendStatus(info.getSendStatus());
        msg.setUnreadCount(info.getState());

        msg.setMediaContent(toMediaContent(info));
        msg.setMediaStatus(info.getFlags());
        return msg;
    }

    /**
     * The row keeps the draft, the @-me mark, the pin time and the swipe permissions of the v_session
     * row; the last message shows its display text.
     */
    public static SessionItem toSessionItem(Context context, SessionInfo info) {
        SessionItem item = new SessionItem();
        item.setOwnerId(info.getOwnerId());
        item.setSessionId(info.getSessionKey());
        item.setChatType(info.getSessionType());
        item.setFlags(SessionFlags.toFlag(info.getSessionTags()));
        item.setPeerId(info.getTargetUserToken());
        item.setLastMessage(info.getLastMsgContentDisplayText());
        item.setLastSender(info.getLastMsgSender());
        item.setDraft(info.getDraft());
        item.setUnreadCount(info.getUnread());
        // Only a positive @-me count counts, so a zero or negative value gives false.
        item.setAtMe(info.getFlags() > 0);
        item.setLastMsgTime(info.getLastMsgLocalTime());
        item.setTimeText(formatRelative(RelativeDateFormatter.withoutTime(context), new Date(item.getLastMessageTime())));
        item.setPinnedTime(info.getToppingTime());
        item.setMuted(info.isMute());
        item.setDeletable(info.isSwipeDeletable());
        item.setSwipeReadable(info.isSwipeReadable());
        return item;
    }

    public static String formatRelative(DateFormatter formatter, Date time) {
        return DateUtils.formatRelative(formatter, time);
    }

    public static long deliverTimeOf(ChatMessage2 message) {
        return message.getDeliverTime();
    }

    public static long sequenceOf(SessionInfo info) {
        return info.getLastMsgId();
    }

    public static int daysInMonth(int month, int year) {
        return DateUtils.daysInMonth(month, year);
    }

    /**
     * True only for content type 1 or 6.
     */
    public static boolean isSpecialType(ChatMessage2 message) {
        int contentType = message.getContentType();
        return contentType == 1
                || contentType == 6;
    }

    /**
     * Only the listed content types are displayable. Any other type, including ones added later, is
     * hidden until listed here.
     */
    public static boolean isDisplayable(ChatMessage2 message) {
        switch (message.getContentType()) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 12:
                return true;
            default:
                return false;
        }
    }

    /**
     * Send statuses 0 and 2 count as invalid, and any other value is valid.
     */
    public static boolean isSendStatusValid(ChatMessage2 message) {
        return (message.getSendStatus() != 2
                && message.getSendStatus() != 0);
    }

    /**
     * True only if the ack time is under 120000 ms old, the sender equals the caller's token,
     * and the send status is 1. For example, an ack from 90 s ago gives t = 90000, which passes. A
     * future ack time gives a negative t and passes too.
     */
    public static boolean isRecentPending(ChatMessage2 message, String userTokenOfMe) {
        long msgTime = message.getAckTime();
        long t = System.currentTimeMillis() - msgTime;
        if (t >= 2 * 60 * 1000) {   //两分钟内
            return false;
        }
        if (!TextUtils.equals(userTokenOfMe, message.getSenderToken())) {    //自己的消息
            return false;
        }
        return message.getSendStatus() == 1;
    }

    public static int formatShortTime(long msgTime) {
        return TagDrawables.shortTimeOf(msgTime);
    }

    public static int formatTime(long msgTime) {
        return TagDrawables.timeOf(msgTime);
    }

    /**
     * Maps message type 2 to media type 1, type 3 to media type 3, and type 4 to media type 2.
     * Width, height and duration default to 0. Any other message type, unparsable extra data or a
     * missing "url" gives null.
     */
    public static MediaContent toMediaContent(ChatInfo info) {
        MediaContent mc = new MediaContent();
        switch (info.getContentType()) {
            case 2: {
                try {
                    JSONObject jo = new JSONObject(info.getExtraData());
                    mc.width = jo.optInt("width", 0);
                    mc.height = jo.optInt("height", 0);
                    mc.url = jo.getString("url");
                    mc.type = 1;
                    return mc;
                } catch (JSONException e) {

                }
                break;
            }
            case 3: {
                try {
                    JSONObject jo = new JSONObject(info.getExtraData());
                    mc.url = jo.getString("url");
                    mc.duration = jo.optInt("duration", 0);
                    mc.soundWave = jo.optString("soundWave");
                    mc.type = 3;
                    return mc;
                } catch (JSONException e) {

                }
                break;
            }
            case 4: {
                try {
                    JSONObject jo = new JSONObject(info.getExtraData());

                    mc.width = jo.optInt("width", 0);
                    mc.height = jo.optInt("height", 0);
                    mc.url = jo.getString("url");
                    mc.type = 2;
                    return mc;
                } catch (JSONException e) {

                }
                break;
            }
        }
        return null;
    }

    /**
     * Missing keys fall back to empty or zero values. Only unparsable extra data gives null.
     */
    public static FileAttachment toFileAttachment(ChatInfo info) {
        FileAttachment att = new FileAttachment();
        try {
            JSONObject jo = new JSONObject(info.getExtraData());
            att.fileName = jo.optString("fileName");
            // Reads the upper-case "URL" key name.
            att.fileDownloadUrl = jo.optString("fileDownloadURL");
            att.fileSize = jo.optLong("fileSize");
            att.fileType = jo.optInt("fileType");
            return att;
        } catch (JSONException e) {
        }
        return null;
    }


    public static int calculateBubbleWidth(int durationSeconds, int minWidth, int maxWidth) {
        return AudioUtils.calculateBound(durationSeconds, minWidth, maxWidth);
    }

    public static String generateSoundWave(int durationSeconds) {
        return AudioUtils.generateRandomBase64(durationSeconds);
    }

    public static byte[] loadAudioBytes(String soundWave) {
        return AudioUtils.decodeBase64(soundWave);
    }

    /**
     * Only a single id is looked up. With several ids, an empty array or a message that is not
     * found, the text is formatted with the id count.
     */
    public static String getForwardDesc(Context context, long[] msgIds) {
        ChatInfo info = null;
        if (msgIds.length == 1) {
            info = DaoFactory.getInstance(context).getMessageDao().getChatInfo(msgIds[0]);
        }
        if (info == null) {
            return context.getString(ImResources.StringRes.fmt_forward_msg_desc, msgIds.length);
        }
        return info.getUrl();
    }

}
