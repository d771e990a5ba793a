/*
 * Maps User objects to and from rows of owner token, user token, name, avatar and tag mask. Some
 * optional fields are omitted from writes when unset, while others are always written.
 */
package com.drasavia.android.ptm.db.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import org.dxw.db.EntityMapper;

import com.drasavia.android.ptm.db.model.User;

public class UserMapper implements EntityMapper<User> {

    public User fromCursor(Cursor cursor) {
        User user = new User();
        user.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        user.setOwnerToken(cursor.getString(cursor.getColumnIndex("owner_token")));
        user.setUserToken(cursor.getString(cursor.getColumnIndex("user_token")));
        user.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        user.setUserAvatar(cursor.getString(cursor.getColumnIndex("user_avatar")));
        user.setUserTagMask(cursor.getInt(cursor.getColumnIndex("user_tag_mask")));
        return user;
    }

    public ContentValues toContentValues(User object) {
        ContentValues values = new ContentValues();
        // owner_token is always put, even when it is null.
        values.put("owner_token", object.getOwnerToken());
        // User token and name are skipped when null or empty, so a write keeps the stored values.
        if(!TextUtils.isEmpty(object.getUserToken())) {
            values.put("user_token", object.getUserToken());
        }
        if(!TextUtils.isEmpty(object.getUserName())) {
            values.put("user_name", object.getUserName());
        }
        // Only null skips the avatar. An empty string is written and replaces the stored avatar.
        if(object.getUserAvatar() != null) {
            values.put("user_avatar", object.getUserAvatar());
        }
        // The tag mask is put on every call, so each write overwrites the stored mask.
        values.put("user_tag_mask", object.getUserTagMask());
        return values;
    }
}
