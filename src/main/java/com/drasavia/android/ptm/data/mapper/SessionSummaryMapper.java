/*
 * Reads session summary rows into SessionInfo objects. Each row joins session fields with the last
 * message's fields, the unread count, the draft, the topping time and Y/N flag columns. Owner and
 * session key are read from _owner and _session_key, so the cursor's projection must use those
 * exact names.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.SessionInfo;

import org.dxw.db.EntityMapper;

public class SessionSummaryMapper implements EntityMapper {


    @Override
    public ContentValues toContentValues(Object entity) {
        return toValues((SessionInfo) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Reads only the current row. getColumnIndex returns -1 for any column missing from the
     * projection.
     */
    public SessionInfo fromCursor(Cursor cursor) {
        SessionInfo item = new SessionInfo();
        item.setOwnerId(cursor.getString(cursor.getColumnIndex("_owner")));
        item.setSessionKey(cursor.getString(cursor.getColumnIndex("_session_key")));
        item.setSessionType(cursor.getInt(cursor.getColumnIndex("session_type")));
        item.setSessionTags(cursor.getLong(cursor.getColumnIndex("session_tags")));
        item.setTargetUserToken(cursor.getString(cursor.getColumnIndex("target_user_token")));
        item.setLastMsgId(cursor.getLong(cursor.getColumnIndex("last_msg_id")));
        item.setLastUserMsgId(cursor.getLong(cursor.getColumnIndex("last_user_msg_id")));
        item.setLastMsgType(cursor.getInt(cursor.getColumnIndex("last_msg_type")));
        item.setLastMsgContentType(cursor.getInt(cursor.getColumnIndex("last_msg_content_type")));
        item.setLastMsgContent(cursor.getString(cursor.getColumnIndex("last_msg_content")));
        item.setLastMsgContentDisplayText(cursor.getString(cursor.getColumnIndex("last_msg_content_display_text")));
        item.setLastMsgStatus(cursor.getInt(cursor.getColumnIndex("last_msg_status")));
        item.setLastMsgLocalTime(cursor.getLong(cursor.getColumnIndex("last_msg_local_time")));
        item.setLastMsgServerTime(cursor.getLong(cursor.getColumnIndex("last_msg_server_time")));
        item.setLastMsgSender(cursor.getString(cursor.getColumnIndex("last_msg_sender")));
        item.setLastMsgUnreadUserCount(cursor.getInt(cursor.getColumnIndex("last_msg_unread_user_count")));
        item.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
        // The at_me column is stored through setFlags on SessionInfo.
        item.setFlags(cursor.getInt(cursor.getColumnIndex("at_me")));
        item.setDraft(cursor.getString(cursor.getColumnIndex("draft")));
        item.setToppingTime(cursor.getLong(cursor.getColumnIndex("topping_time")));
        // mute, banned_to_speak and swipe_readable are true only for the exact string Y. N, any
        // other text and NULL all read as false.
        item.setMute("Y".equals(cursor.getString(cursor.getColumnIndex("mute"))));
        item.setBannedToSpeak("Y".equals(cursor.getString(cursor.getColumnIndex("banned_to_speak"))));
        // swipe_deletable defaults the other way: it is true unless the value is exactly N. A row
        // with NULL in both swipe columns gives a session that is deletable but not readable.
        item.setSwipeDeletable(!"N".equals(cursor.getString(cursor.getColumnIndex("swipe_deletable"))));
        item.setSwipeReadable("Y".equals(cursor.getString(cursor.getColumnIndex("swipe_readable"))));
        return item;
    }

    public ContentValues toValues(SessionInfo item) {
        return null;
    }
}
