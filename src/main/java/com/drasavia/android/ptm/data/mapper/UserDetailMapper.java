package com.drasavia.android.ptm.data.mapper;

import android.database.Cursor;

import com.drasavia.android.ptm.data.model.ExtendedRecord;

import org.dxw.db.AbstractCursorMapper;

public class UserDetailMapper extends AbstractCursorMapper<ExtendedRecord> {

    /**
     * Reads the same columns as UserBriefMapper plus user_remark, so the cursor must carry all
     * seven.
     */
    @Override
    public ExtendedRecord fromCursor(Cursor cursor) {
        ExtendedRecord userBrief = new ExtendedRecord();

        userBrief.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        userBrief.setName(cursor.getString(cursor.getColumnIndex("owner_token")));
        userBrief.setCode(cursor.getString(cursor.getColumnIndex("user_token")));
        userBrief.setCategory(cursor.getString(cursor.getColumnIndex("user_name")));
        userBrief.setKey(cursor.getString(cursor.getColumnIndex("user_avatar")));
        userBrief.setRevision(cursor.getLong(cursor.getColumnIndex("user_tag_mask")));
        userBrief.setLabel(cursor.getString(cursor.getColumnIndex("user_remark")));
        return userBrief;
    }

}
