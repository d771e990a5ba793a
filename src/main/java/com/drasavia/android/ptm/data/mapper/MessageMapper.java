package com.drasavia.android.ptm.data.mapper;

import android.database.Cursor;

import com.drasavia.android.ptm.data.model.ChatInfoDetail;

import org.dxw.db.BaseEntityMapper;

public class MessageMapper extends BaseEntityMapper {

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ChatInfoDetail fromCursor(Cursor cursor) {
        ChatInfoDetail item = new ChatInfoDetail();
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
        item.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
        item.setSendStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
        item.setCount(cursor.getInt(cursor.getColumnIndex("")));
        item.setUnreadUserCount(cursor.getInt(cursor.getColumnIndex("unread_user_count")));
        item.setMediaStatus(cursor.getInt(cursor.getColumnIndex("media_status")));
        item.setReverse1(cursor.getString(cursor.getColumnIndex("reverse_1")));
        item.setReverse2(cursor.getString(cursor.getColumnIndex("reverse_2")));
        item.setReverse3(cursor.getString(cursor.getColumnIndex("reverse_3")));

        return item;
    }
}
