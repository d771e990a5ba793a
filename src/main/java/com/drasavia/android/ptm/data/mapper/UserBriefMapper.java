/*
 * Maps BaseRecord user summaries to and from rows with owner_token, user_token, user_name,
 * user_avatar and user_tag_mask columns. It reads all of them plus _id, and writes owner_token and
 * the mask always and the others only when set.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.drasavia.android.ptm.data.model.BaseRecord;

import org.dxw.db.CursorMapper;

public class UserBriefMapper implements CursorMapper<BaseRecord> {

    @Override
    public BaseRecord fromCursor(Cursor cursor) {
        BaseRecord baseRecord = new BaseRecord();

        baseRecord.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        baseRecord.setOwnerToken(cursor.getString(cursor.getColumnIndex("owner_token")));
        baseRecord.setUserToken(cursor.getString(cursor.getColumnIndex("user_token")));
        baseRecord.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        baseRecord.setAvatar(cursor.getString(cursor.getColumnIndex("user_avatar")));
        baseRecord.setTagMask(cursor.getLong(cursor.getColumnIndex("user_tag_mask")));

        return baseRecord;
    }

    @Override
    public ContentValues toContentValues(BaseRecord row) {
        ContentValues cv = new ContentValues();

        cv.put("owner_token", row.getOwnerToken());

        // Token and name are skipped when null or empty, but the avatar only when null. An empty
        // avatar string is therefore written and replaces the stored one.
        if (!TextUtils.isEmpty(row.getUserToken())) {
            cv.put("user_token", row.getUserToken());
        }

        if (!TextUtils.isEmpty(row.getUserName())) {
            cv.put("user_name", row.getUserName());
        }

        if (row.getAvatar() != null) {
            cv.put("user_avatar", row.getAvatar());
        }

        // The tag mask is always written, so a record with mask 0 sets the stored value to 0.
        cv.put("user_tag_mask", row.getTagMask());

        return cv;
    }
    
}
