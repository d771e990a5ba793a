package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.drasavia.android.ptm.data.model.BaseRecord;

import org.dxw.db.CursorMapper;

public class UserBriefMapper implements CursorMapper<BaseRecord> {

    /**
     * Reads six columns, without user_remark.
     */
    @Override
    public BaseRecord fromCursor(Cursor cursor) {
        BaseRecord baseRecord = new BaseRecord();

        baseRecord.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        baseRecord.setName(cursor.getString(cursor.getColumnIndex("owner_token")));
        baseRecord.setCode(cursor.getString(cursor.getColumnIndex("user_token")));
        baseRecord.setCategory(cursor.getString(cursor.getColumnIndex("user_name")));
        baseRecord.setKey(cursor.getString(cursor.getColumnIndex("user_avatar")));
        baseRecord.setRevision(cursor.getLong(cursor.getColumnIndex("user_tag_mask")));

        return baseRecord;
    }

    /**
     * owner_token is always written. user_token and user_name are written only when non-empty, and
     * user_avatar whenever non-null, so an empty avatar string is stored but an empty name is not.
     */
    @Override
    public ContentValues toContentValues(BaseRecord row) {
        ContentValues cv = new ContentValues();

        cv.put("owner_token", row.getName());

        if (!TextUtils.isEmpty(row.getCode())) {
            cv.put("user_token", row.getCode());
        }

        if (!TextUtils.isEmpty(row.getCategory())) {
            cv.put("user_name", row.getCategory());
        }

        if (row.getKey() != null) {
            cv.put("user_avatar", row.getKey());
        }

        cv.put("user_tag_mask", row.getRevision());

        return cv;
    }
    
}
