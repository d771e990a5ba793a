/*
 * Converts chat message rows into ChatInfo objects and ChatInfo objects back into column values,
 * through the EntityMapper interface. The two interface methods only delegate. toContentValues
 * casts its argument to ChatInfo, and readEntity reads the cursor's current row. Columns are
 * paired with model properties in fromCursor and toValues, so the two lists must be changed
 * together when a column is added.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.ChatInfo;

import org.dxw.db.EntityMapper;

public class ExtendedMessageMapper implements EntityMapper {

    @Override
    public ContentValues toContentValues(Object entity) {
        // Any type other than ChatInfo fails this cast with ClassCastException. A null entity
        // passes the cast but fails at the first getter call in toValues.
        return toValues((ChatInfo) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Reads the row the cursor currently points at and never moves the cursor, so the caller
     * positions it before each call. getColumnIndex returns -1 for a column missing from the
     * query, so the projection must include every column named here.
     */
    public ChatInfo fromCursor(Cursor cursor) {
        ChatInfo item = new ChatInfo();
        // toValues never writes _id, so saving through this mapper never sets or changes the row
        // id held by the object.
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setOwnerId(cursor.getString(cursor.getColumnIndex("owner")));
        // Columns are paired with setters by this listing, not by matching names. msg_uuid feeds
        // content, user_msg_id feeds update time and session_msg_id feeds create time. toValues
        // uses the same pairing in reverse.
        item.setContent(cursor.getString(cursor.getColumnIndex("msg_uuid")));
        item.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
        item.setUpdateTime(cursor.getLong(cursor.getColumnIndex("user_msg_id")));
        item.setCreateTime(cursor.getLong(cursor.getColumnIndex("session_msg_id")));
        item.setSessionKey(cursor.getString(cursor.getColumnIndex("session_key")));
        item.setSenderToken(cursor.getString(cursor.getColumnIndex("msg_sender")));
        item.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
        item.setExtraData(cursor.getString(cursor.getColumnIndex("msg_content")));
        item.setUrl(cursor.getString(cursor.getColumnIndex("msg_content_display_text")));
        item.setLocalTime(cursor.getLong(cursor.getColumnIndex("local_timestamp")));
        item.setServerTime(cursor.getLong(cursor.getColumnIndex("server_timestamp")));
        item.setModifyTime(cursor.getLong(cursor.getColumnIndex("modify_timestamp")));
        item.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
        item.setSendStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
        item.setAtMe(cursor.getInt(cursor.getColumnIndex("at_me")));
        // unread_user_count is kept as state and media_status as flags. toValues writes them back
        // from the matching getters.
        item.setState(cursor.getInt(cursor.getColumnIndex("unread_user_count")));
        item.setFlags(cursor.getInt(cursor.getColumnIndex("media_status")));
        // Each reverse column calls its setter only when the value is not NULL. A NULL leaves
        // whatever value a new ChatInfo starts with.
        if (!cursor.isNull(cursor.getColumnIndex("reverse_1"))) {
            item.setTag(cursor.getString(cursor.getColumnIndex("reverse_1")));
        }
        if (!cursor.isNull(cursor.getColumnIndex("reverse_2"))) {
            item.setTagName(cursor.getString(cursor.getColumnIndex("reverse_2")));
        }
        if (!cursor.isNull(cursor.getColumnIndex("reverse_3"))) {
            item.setTagValue(cursor.getString(cursor.getColumnIndex("reverse_3")));
        }
        return item;
    }

    public ContentValues toValues(ChatInfo item) {
        ContentValues values = new ContentValues();
        // Every property is put, null values included. An update with these values therefore
        // writes NULL wherever a getter returns null, instead of leaving that column unchanged.
        values.put("owner", item.getOwnerId());
        values.put("msg_uuid", item.getContent());
        values.put("user_msg_id", item.getUpdateTime());
        values.put("msg_type", item.getMsgType());
        values.put("session_msg_id", item.getCreateTime());
        values.put("session_key", item.getSessionKey());
        values.put("msg_sender", item.getSenderToken());
        values.put("content_type", item.getContentType());
        values.put("msg_content", item.getExtraData());
        values.put("msg_content_display_text", item.getUrl());
        values.put("local_timestamp", item.getLocalTime());
        values.put("server_timestamp", item.getServerTime());
        values.put("modify_timestamp", item.getModifyTime());
        values.put("unread", item.getUnread());
        values.put("send_status", item.getSendStatus());
        values.put("at_me", item.getAtMe());
        values.put("unread_user_count", item.getState());
        values.put("media_status", item.getFlags());
        values.put("reverse_1", item.getTag());
        values.put("reverse_2", item.getTagName());
        values.put("reverse_3", item.getTagValue());
        return values;
    }
}
