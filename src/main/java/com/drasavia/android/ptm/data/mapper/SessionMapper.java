/*
 * Converts session rows into UserCard objects and back. fromCursor builds the card through its
 * constructor, and toValues writes the same five columns.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.drasavia.android.ptm.data.model.UserCard;

import org.dxw.db.EntityMapper;

public class SessionMapper implements EntityMapper {


    @Override
    public ContentValues toContentValues(Object entity) {
        return toValues((UserCard) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public UserCard fromCursor(Cursor cursor) {
        // Values reach the constructor by position, so the reads must follow its parameter order.
        // A NULL target_user_token is passed as an explicit null instead of being left to
        // getString.
        UserCard session = new UserCard(
                cursor.getString(cursor.getColumnIndex("owner")),
                cursor.getString(cursor.getColumnIndex("session_key")),
                cursor.getInt(cursor.getColumnIndex("session_type")),
                cursor.isNull(cursor.getColumnIndex("target_user_token")) ? null : cursor.getString(cursor.getColumnIndex("target_user_token")),
                cursor.getLong(cursor.getColumnIndex("session_tags")));

        return session;
    }

    public ContentValues toValues(UserCard item) {
        ContentValues values = new ContentValues();
        values.put("owner", item.getOwnerId());
        values.put("session_key", item.getSessionKey());
        values.put("session_type", item.getSessionType());
        values.put("session_tags", item.getSessionTags());
        // TextUtils.isEmpty treats null and "" alike. An empty token is therefore not written, and
        // an update leaves the stored token as it was.
        if (!TextUtils.isEmpty(item.getTargetUserToken())) {
            values.put("target_user_token", item.getTargetUserToken());
        }

        return values;
    }
}
