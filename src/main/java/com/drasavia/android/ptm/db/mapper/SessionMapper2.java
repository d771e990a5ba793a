/*
 * Maps per-session settings (mute, banned-to-speak, topping time) for an owner and session key
 * between ImSessionInfo objects and rows, in both directions.
 */
package com.drasavia.android.ptm.db.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import org.dxw.db.AbstractCursorMapper;

import com.drasavia.android.ptm.db.model.ImSessionInfo;

public class SessionMapper2 extends AbstractCursorMapper<ImSessionInfo> {

    public ContentValues toContentValues(ImSessionInfo object) {
        ContentValues values = new ContentValues();
        values.put("owner", object.getOwner());
        values.put("session_key", object.getSessionKey());
        // Null or empty mute and banned_to_speak values are left out, so such a write does not
        // overwrite those columns.
        if(!TextUtils.isEmpty(object.getMute())) {
            values.put("mute", object.getMute());
        }
        if(!TextUtils.isEmpty(object.getBannedToSpeak())) {
            values.put("banned_to_speak", object.getBannedToSpeak());
        }
        // Negative topping times are skipped: -1 omits the column, while 0 is written.
        if(object.getToppingTime() >= 0) {
            values.put("topping_time", object.getToppingTime());
        }
        return values;
    }

    public ImSessionInfo fromCursor(Cursor cursor) {
        ImSessionInfo value = new ImSessionInfo(cursor.getString(cursor.getColumnIndex("owner")), cursor.getString(cursor.getColumnIndex("session_key")));
        value.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        value.setMute(cursor.getString(cursor.getColumnIndex("mute")));
        value.setBannedToSpeak(cursor.getString(cursor.getColumnIndex("banned_to_speak")));
        value.setToppingTime(cursor.getLong(cursor.getColumnIndex("topping_time")));
        return value;
    }
}
