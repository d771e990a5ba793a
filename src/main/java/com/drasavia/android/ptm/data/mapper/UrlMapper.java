/*
 * Converts rows that hold a session key with forward and fallback URLs into ContactInfo objects
 * and back.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.ContactInfo;

import org.dxw.db.EntityMapper;

public class UrlMapper implements EntityMapper {

    @Override
    public ContentValues toContentValues(Object entity) {
        return toValues((ContactInfo) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ContactInfo fromCursor(Cursor cursor) {
        // Arguments reach the constructor by position: session key, forward URL, then fallback
        // URL.
        ContactInfo route = new ContactInfo(cursor.getString(cursor.getColumnIndex("session_key")),
                cursor.getString(cursor.getColumnIndex("forward_url")),
                cursor.getString(cursor.getColumnIndex("fallback_url")));
        return route;
    }

    public ContentValues toValues(ContactInfo route) {
        ContentValues cv = new ContentValues();
        cv.put("session_key", route.getSessionKey());
        // Each URL is put only when non-null, so an update with a null URL leaves the stored URL
        // unchanged instead of clearing it. session_key is always written.
        if (route.getForwardUrl() != null) {
            cv.put("forward_url", route.getForwardUrl());
        }
        if (route.getFallbackUrl() != null) {
            cv.put("fallback_url", route.getFallbackUrl());
        }
        return cv;
    }
}
