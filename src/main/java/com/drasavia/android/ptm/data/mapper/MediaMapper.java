/*
 * Converts media rows into MessageRecord objects and back, delegating from the EntityMapper
 * methods to the typed toValues and fromCursor.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.MessageRecord;

import org.dxw.db.BaseEntityMapper;

public class MediaMapper extends BaseEntityMapper {
    @Override
    public ContentValues toContentValues(Object entity) {
        return toValues((MessageRecord) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ContentValues toValues(MessageRecord item) {
        ContentValues values = new ContentValues();
        // The object's id is written into data_id and read back from data_id. It therefore travels
        // with the row and has to be set on the object before saving.
        values.put("data_id", item.getId());
        values.put("bucket_id", item.getBucketId());
        values.put("file", item.getPath());

        values.put("mime_type", item.getMimeType());
        values.put("created_time", item.getDateAdded());
        values.put("duration", item.getDuration());
        return values;
    }

    public MessageRecord fromCursor(Cursor cursor) {
        MessageRecord item = new MessageRecord();
        item.setId(cursor.getLong(cursor.getColumnIndex("data_id")));
        item.setBucketId(cursor.getString(cursor.getColumnIndex("bucket_id")));

        item.setMimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
        item.setPath(cursor.getString(cursor.getColumnIndex("file")));
        item.setDateAdded(cursor.getLong(cursor.getColumnIndex("created_time")));
        // duration is read with getInt, so a stored value must fit in an int to read back
        // unchanged.
        item.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        return item;
    }
}
