package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.SessionRoute;

import org.dxw.db.EntityMapper;

public class UrlMapper implements EntityMapper {

    @Override
    public ContentValues toContentValues(Object entity) {
        return toValues((SessionRoute) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public SessionRoute fromCursor(Cursor cursor) {
        SessionRoute route = new SessionRoute(cursor.getString(cursor.getColumnIndex("session_key")),
                cursor.getString(cursor.getColumnIndex("forward_url")),
                cursor.getString(cursor.getColumnIndex("fallback_url")));
        return route;
    }

    public ContentValues toValues(SessionRoute route) {
        ContentValues cv = new ContentValues();
        cv.put("session_key", route.getSessionKey());
        if (route.getForwardUrl() != null) {
            cv.put("forward_url", route.getForwardUrl());
        }
        if (route.getFallbackUrl() != null) {
            cv.put("fallback_url", route.getFallbackUrl());
        }
        return cv;
    }
}
