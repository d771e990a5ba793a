/*
 * Converts upload task rows into ChatMessage2 objects and back. fromCursor passes nine column
 * values to the constructor, and toValues writes every one of those columns except _id.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.ChatMessage2;

import org.dxw.db.BaseEntityMapper;

public class UploadTaskMapper extends BaseEntityMapper {

    @Override
    public ContentValues toContentValues(Object entity) {
        return toValues((ChatMessage2) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ChatMessage2 fromCursor(Cursor cursor) {
        // Values are passed by position, so the column reads must follow the constructor's
        // parameter order.
        ChatMessage2 item = new ChatMessage2(cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("task_id")),
                cursor.getString(cursor.getColumnIndex("path")),
                cursor.getString(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("duration")),
                cursor.getString(cursor.getColumnIndex("sound_wave")),
                cursor.getLong(cursor.getColumnIndex("size_in_bytes")),
                cursor.getInt(cursor.getColumnIndex("upload_progress")),
                cursor.getString(cursor.getColumnIndex("upload_result")));
        return item;
    }

    public ContentValues toValues(ChatMessage2 item) {
        ContentValues values = new ContentValues();
        values.put("task_id", item.getTaskId());
        values.put("path", item.getPath());
        values.put("type", item.getType());
        // The cast selects ContentValues.put(String, Long), so duration is stored as a long even
        // though fromCursor reads it back with getInt.
        values.put("duration", (long) item.getDuration());
        // sound_wave is left out when null, so an update keeps the stored wave instead of clearing
        // it.
        if (item.getSoundWave() != null) {
            values.put("sound_wave", item.getSoundWave());
        }
        values.put("size_in_bytes", item.getSizeInBytes());
        values.put("upload_progress", item.getUploadProgress());
        // upload_result is written from the remote URL getter. fromCursor passes this same column
        // as the constructor's last argument.
        values.put("upload_result", item.getRemoteUrl());
        return values;
    }
}
