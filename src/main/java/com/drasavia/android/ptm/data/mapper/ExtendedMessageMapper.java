package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.ChatInfo;

import org.dxw.db.EntityMapper;

public class ExtendedMessageMapper implements EntityMapper {

    @Override
    public ContentValues toContentValues(Object entity) {
        return toValues((ChatInfo) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ChatInfo fromCursor(Cursor cursor) {
        ChatInfo item = new ChatInfo();
        item.setId(cursor.getLong(cursor.getColumnIndex("")));
        item.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
        item.setMsgUuid(cursor.getString(cursor.getColumnIndex("msg_uuid")));
        item.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        item.setUserMsgId(cursor.getLong(cursor.getColumnIndex("user_msg_id")));
        item.setSessionMsgId(cursor.getLong(cursor.getColumnIndex("session_msg_id")));
        item.setSessionKey(cursor.getString(cursor.getColumnIndex("session_key")));
        item.setMsgSender(cursor.getString(cursor.getColumnIndex("msg_sender")));
        item.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
        item.setMsgContent(cursor.getString(cursor.getColumnIndex("msg_content")));
        item.setMsgContentDisplayText(cursor.getString(cursor.getColumnIndex("msg_content_display_text")));
        item.setLocalTimestamp(cursor.getLong(cursor.getColumnIndex("local_timestamp")));
        item.setServerTimestamp(cursor.getLong(cursor.getColumnIndex("server_timestamp")));
        item.setModifyTimestamp(cursor.getLong(cursor.getColumnIndex("modify_timestamp")));
        item.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
        item.setSendStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
        item.setCount(cursor.getInt(cursor.getColumnIndex("")));
        item.setUnreadUserCount(cursor.getInt(cursor.getColumnIndex("unread_user_count")));
        item.setMediaStatus(cursor.getInt(cursor.getColumnIndex("media_status")));
        if (!cursor.isNull(cursor.getColumnIndex("reverse_1"))) {
            item.setReverse1(cursor.getString(cursor.getColumnIndex("reverse_1")));
        }
        if (!cursor.isNull(cursor.getColumnIndex("reverse_2"))) {
            item.setReverse2(cursor.getString(cursor.getColumnIndex("reverse_2")));
        }
        if (!cursor.isNull(cursor.getColumnIndex("reverse_3"))) {
            item.setReverse3(cursor.getString(cursor.getColumnIndex("reverse_3")));
        }
        return item;
    }

    public ContentValues toValues(ChatInfo item) {
        ContentValues values = new ContentValues();
        values.put("owner", item.getOwner());
        values.put("msg_uuid", item.getMsgUuid());
        values.put("user_msg_id", item.getUserMsgId());
        values.put("msg_type", item.getMsgType());
        values.put("session_msg_id", item.getSessionMsgId());
        values.put("session_key", item.getSessionKey());
        values.put("msg_sender", item.getMsgSender());
        values.put("content_type", item.getContentType());
        values.put("msg_content", item.getMsgContent());
        values.put("msg_content_display_text", item.getMsgContentDisplayText());
        values.put("local_timestamp", item.getLocalTimestamp());
        values.put("server_timestamp", item.getServerTimestamp());
        values.put("modify_timestamp", item.getModifyTimestamp());
        values.put("unread", item.getUnread());
        values.put("send_status", item.getSendStatus());
        values.put("", item.getCount());
        values.put("unread_user_count", item.getUnreadUserCount());
        values.put("media_status", item.getMediaStatus());
        values.put("reverse_1", item.getReverse1());
        values.put("reverse_2", item.getReverse2());
        values.put("reverse_3", item.getReverse3());
        return values;
    }
}
