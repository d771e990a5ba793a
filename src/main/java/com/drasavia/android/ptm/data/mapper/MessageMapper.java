/*
 * Reads message rows into ChatInfoDetail objects, using the same column-to-setter pairing as
 * ExtendedMessageMapper minus modify_timestamp. Writing is left to the toContentValues that
 * BaseEntityMapper supplies.
 */
package com.drasavia.android.ptm.data.mapper;

import android.database.Cursor;

import com.drasavia.android.ptm.data.model.ChatInfoDetail;

import org.dxw.db.BaseEntityMapper;

public class MessageMapper extends BaseEntityMapper {

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Reads only the current row and never advances the cursor. Every column named below must be
     * in the projection, because getColumnIndex returns -1 for a missing one.
     */
    public ChatInfoDetail fromCursor(Cursor cursor) {
        ChatInfoDetail item = new ChatInfoDetail();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setOwnerId(cursor.getString(cursor.getColumnIndex("owner")));
        item.setContent(cursor.getString(cursor.getColumnIndex("msg_uuid")));
        item.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        // user_msg_id goes to update time and session_msg_id goes to create time. Callers reading
        // those two properties get the values of these columns.
        item.setUpdateTime(cursor.getLong(cursor.getColumnIndex("user_msg_id")));
        item.setCreateTime(cursor.getLong(cursor.getColumnIndex("session_msg_id")));
        item.setSessionKey(cursor.getString(cursor.getColumnIndex("session_key")));
        item.setSenderToken(cursor.getString(cursor.getColumnIndex("msg_sender")));
        item.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
        item.setExtraData(cursor.getString(cursor.getColumnIndex("msg_content")));
        item.setUrl(cursor.getString(cursor.getColumnIndex("msg_content_display_text")));
        item.setLocalTime(cursor.getLong(cursor.getColumnIndex("local_timestamp")));
        item.setServerTime(cursor.getLong(cursor.getColumnIndex("server_timestamp")));
        item.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
        item.setSendStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
        item.setAtMe(cursor.getInt(cursor.getColumnIndex("at_me")));
        item.setState(cursor.getInt(cursor.getColumnIndex("unread_user_count")));
        item.setFlags(cursor.getInt(cursor.getColumnIndex("media_status")));
        // The reverse columns are read without an isNull check. A NULL column therefore reaches
        // the setter as whatever getString returns for NULL, rather than leaving the model's
        // default.
        item.setTag(cursor.getString(cursor.getColumnIndex("reverse_1")));
        item.setTagName(cursor.getString(cursor.getColumnIndex("reverse_2")));
        item.setTagValue(cursor.getString(cursor.getColumnIndex("reverse_3")));

        return item;
    }
}
