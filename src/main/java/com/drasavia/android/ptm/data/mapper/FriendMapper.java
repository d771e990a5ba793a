/*
 * Reads friend rows into SessionExtra objects. Only the read direction is defined here, and
 * writing goes through whatever toContentValues BaseEntityMapper supplies.
 */
package com.drasavia.android.ptm.data.mapper;

import android.database.Cursor;

import com.drasavia.android.ptm.data.model.SessionExtra;

import org.dxw.db.BaseEntityMapper;

public class FriendMapper extends BaseEntityMapper {

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public SessionExtra fromCursor(Cursor cursor) {
        SessionExtra item = new SessionExtra();
        // No _id is read, so each SessionExtra carries only owner, friend token, avatar, name,
        // remark, group and tag mask. All seven columns must be in the query's projection.
        item.setOwnerToken(cursor.getString(cursor.getColumnIndex("owner")));
        item.setUserToken(cursor.getString(cursor.getColumnIndex("friend_token")));
        item.setAvatar(cursor.getString(cursor.getColumnIndex("friend_avatar")));
        item.setUserName(cursor.getString(cursor.getColumnIndex("friend_name")));
        item.setRemark(cursor.getString(cursor.getColumnIndex("friend_remark")));
        item.setGroupId(cursor.getInt(cursor.getColumnIndex("friend_group")));
        item.setTagMask(cursor.getInt(cursor.getColumnIndex("friend_tag_mask")));
        return item;
    }
}
