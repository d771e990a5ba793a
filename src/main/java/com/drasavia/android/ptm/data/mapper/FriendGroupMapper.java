/*
 * Converts friend group rows into FriendInfo objects and back, with toContentValues and readEntity
 * delegating to the typed toValues and fromCursor.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.FriendInfo;

import org.dxw.db.EntityMapper;

public class FriendGroupMapper implements EntityMapper {

    @Override
    public ContentValues toContentValues(Object entity) {
        return toValues((FriendInfo) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public FriendInfo fromCursor(Cursor cursor) {
        FriendInfo item = new FriendInfo();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setOwnerToken(cursor.getString(cursor.getColumnIndex("owner_token")));
        item.setGroupId(cursor.getLong(cursor.getColumnIndex("group_id")));
        item.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
        // is_default is read as a flag where only 1 gives true. A stored 0, 2 or any other number
        // reads as false.
        item.setDefaultGroup(cursor.getInt(cursor.getColumnIndex("is_default")) == 1);
        return item;
    }

    public ContentValues toValues(FriendInfo item) {
        ContentValues values = new ContentValues();
        values.put("owner_token", item.getOwnerToken());
        values.put("group_id", item.getGroupId());
        values.put("group_name", item.getGroupName());
        // Writes 1 or 0 so the value passes the check in fromCursor unchanged on read-back. _id is
        // not written.
        values.put("is_default", item.isDefaultGroup() ? 1 : 0);
        return values;
    }
}
