/*
 * Converts group rows into ChatGroup objects and back, with the EntityMapper methods casting or
 * delegating to the typed fromCursor and toValues.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.ChatGroup;

import org.dxw.db.EntityMapper;

public class GroupMapper implements EntityMapper {


    @Override
    public ContentValues toContentValues(Object entity) {
        // Anything other than a ChatGroup fails this cast with ClassCastException.
        return toValues((ChatGroup) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ChatGroup fromCursor(Cursor cursor) {
        ChatGroup item = new ChatGroup();
        // _id is read here but toValues never writes it, so saving a ChatGroup never sets the row
        // id from the object.
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        item.setSessionKey(cursor.getString(cursor.getColumnIndex("session_key")));
        item.setType(cursor.getInt(cursor.getColumnIndex("type")));
        item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        return item;
    }

    public ContentValues toValues(ChatGroup item) {
        ContentValues values = new ContentValues();
        // Every field is put, null strings included, so an update writes NULL over name or avatar
        // whenever the getter returns null.
        values.put("owner", item.getOwner());
        values.put("session_key", item.getSessionKey());
        values.put("name", item.getName());
        values.put("avatar", item.getAvatar());
        values.put("type", item.getType());
        values.put("status", item.getStatus());

        return values;
    }
}
