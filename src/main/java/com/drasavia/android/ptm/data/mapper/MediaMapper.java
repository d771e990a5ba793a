package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.MediaItem;

import org.dxw.db.BaseEntityMapper;

public class MediaMapper extends BaseEntityMapper {
    @Override
    public ContentValues toContentValues(Object entity) {
        return toValues((MediaItem) entity);
    }

    @Override
    public Object readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    public ContentValues toValues(MediaItem item) {
        ContentValues values = new ContentValues();
        values.put("data_id", item.getDataId());
        values.put("bucket_id", item.getBucketId());
        values.put("file", item.getFile());

        values.put("mime_type", item.getMimeType());
        values.put("created_time", item.getCreatedTime());
        values.put("duration", item.getDuration());
        return values;
    }

    public MediaItem fromCursor(Cursor cursor) {
        MediaItem item = new MediaItem();
        item.setId(cursor.getLong(cursor.getColumnIndex("")));
        item.setDataId(cursor.getLong(cursor.getColumnIndex("data_id")));
        item.setBucketId(cursor.getString(cursor.getColumnIndex("bucket_id")));

        item.setMimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
        item.setFile(cursor.getString(cursor.getColumnIndex("file")));
        item.setCreatedTime(cursor.getLong(cursor.getColumnIndex("created_time")));
        item.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        return item;
    }
}
