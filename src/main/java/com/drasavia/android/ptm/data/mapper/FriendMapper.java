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
        item.setName(cursor.getString(cursor.getColumnIndex("owner")));
        item.setCode(cursor.getString(cursor.getColumnIndex("friend_token")));
        item.setKey(cursor.getString(cursor.getColumnIndex("friend_avatar")));
        item.setCategory(cursor.getString(cursor.getColumnIndex("friend_name")));
        item.setExtra(cursor.getString(cursor.getColumnIndex("friend_remark")));
        item.setExtraTime(cursor.getInt(cursor.getColumnIndex("friend_group")));
        item.setRevision(cursor.getInt(cursor.getColumnIndex("friend_tag_mask")));
        return item;
    }
}
