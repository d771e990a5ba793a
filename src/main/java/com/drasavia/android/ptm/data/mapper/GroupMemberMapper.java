/*
 * Converts group membership rows into Session objects, and Session objects into values for
 * storage. The two sides use different column sets. toValues writes user_token and in_time.
 * fromCursor reads id, member_token, user_name, user_avatar, user_tag_mask, remark and blocked,
 * none of which toValues writes. The cursor passed in must therefore come from a query that
 * supplies all of them.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.Session;

import org.dxw.db.BaseEntityMapper;

public class GroupMemberMapper extends BaseEntityMapper {
    @Override
    public ContentValues toContentValues(Object entity) {
        return toValues((Session) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ContentValues toValues(Session item) {
        ContentValues values = new ContentValues();
        values.put("owner", item.getOwner());
        values.put("session_key", item.getSessionKey());
        values.put("user_token", item.getTargetUserToken());
        values.put("name_in_group", item.getNickName());
        values.put("role_in_group", item.getRoleInGroup());
        // in_time is stamped with the current clock time on every call, so using these values for
        // an update also overwrites the stored in_time.
        values.put("in_time", System.currentTimeMillis());
        values.put("status", item.getStatus());
        return values;
    }

    public Session fromCursor(Cursor cursor) {
        Session item = new Session();
        item.setId(cursor.getLong(cursor.getColumnIndex("id")));
        item.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
        item.setSessionKey(cursor.getString(cursor.getColumnIndex("session_key")));
        item.setTargetUserToken(cursor.getString(cursor.getColumnIndex("member_token")));
        item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

        // Nullable columns call their setter only when not NULL. Otherwise the Session keeps its
        // initial value for that field.
        if (!cursor.isNull(cursor.getColumnIndex("name_in_group"))) {
            item.setNickName(cursor.getString(cursor.getColumnIndex("name_in_group")));
        }
        if (!cursor.isNull(cursor.getColumnIndex("user_name"))) {
            item.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        }
        if (!cursor.isNull(cursor.getColumnIndex("user_avatar"))) {
            item.setAvatar(cursor.getString(cursor.getColumnIndex("user_avatar")));
        }
        item.setUserTagMask(cursor.getLong(cursor.getColumnIndex("user_tag_mask")));
        item.setRoleInGroup(cursor.getInt(cursor.getColumnIndex("role_in_group")));
        if (!cursor.isNull(cursor.getColumnIndex("remark"))) {
            item.setRemarkName(cursor.getString(cursor.getColumnIndex("remark")));
        }
        if (!cursor.isNull(cursor.getColumnIndex("blocked"))) {
            // Only the exact string Y gives true. N, lowercase y or any other text gives false,
            // and NULL skips the setter altogether.
            item.setBlocked("Y".equals(cursor.getString(cursor.getColumnIndex("blocked"))));
        }
        return item;
    }
}
