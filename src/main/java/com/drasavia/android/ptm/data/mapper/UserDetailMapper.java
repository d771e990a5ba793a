/*
 * Reads ExtendedRecord rows with the same columns as UserBriefMapper plus user_remark, which goes
 * into the label field. toContentValues is not overridden here.
 */
package com.drasavia.android.ptm.data.mapper;

import android.database.Cursor;

import com.drasavia.android.ptm.data.model.ExtendedRecord;

import org.dxw.db.AbstractCursorMapper;

public class UserDetailMapper extends AbstractCursorMapper<ExtendedRecord> {

    @Override
    public ExtendedRecord fromCursor(Cursor cursor) {
        ExtendedRecord userBrief = new ExtendedRecord();

        userBrief.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        userBrief.setOwnerToken(cursor.getString(cursor.getColumnIndex("owner_token")));
        userBrief.setUserToken(cursor.getString(cursor.getColumnIndex("user_token")));
        userBrief.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        userBrief.setAvatar(cursor.getString(cursor.getColumnIndex("user_avatar")));
        userBrief.setTagMask(cursor.getLong(cursor.getColumnIndex("user_tag_mask")));
        // user_remark must be in the query's projection, or getColumnIndex returns -1 and the read
        // fails.
        userBrief.setLabel(cursor.getString(cursor.getColumnIndex("user_remark")));
        return userBrief;
    }

}
