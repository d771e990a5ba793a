/*
 * Converts UserProfile objects to and from rows of a file table with transcription and report
 * fields. fromCursor fills each field from a named column and toContentValues writes them back.
 * _id is read into the id but not written.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.UserProfile;

import org.dxw.db.CursorMapper;

/**
 * 提供映射
 */
public class FileTranscriptionMapper implements CursorMapper<UserProfile> {

    /**
     * Each pair here must match the one in toContentValues.
     */
    @Override
    public UserProfile fromCursor(Cursor cursor) {

        UserProfile result = new UserProfile();
        // getColumnIndex returns -1 for a column the cursor lacks, which makes the getter throw.
        // The query must therefore select every column read here.
        result.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        result.setBizType(cursor.getString(cursor.getColumnIndex("biz_type")));
        result.setFileKey(cursor.getString(cursor.getColumnIndex("file_key")));
        result.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
        result.setFileUrl(cursor.getString(cursor.getColumnIndex("file_url")));
        // NULL columns come back as 0 from getLong and getInt, so these numeric fields cannot tell
        // a missing value from zero.
        result.setFileDate(cursor.getLong(cursor.getColumnIndex("file_date")));
        result.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
        result.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        result.setPlatform(cursor.getString(cursor.getColumnIndex("platform")));
        result.setTranscriberResult(cursor.getString(cursor.getColumnIndex("transcriber_result")));
        result.setTranscriberTaskId(cursor.getString(cursor.getColumnIndex("transcriber_task_id")));
        result.setTranscriberBegin(cursor.getLong(cursor.getColumnIndex("transcriber_begin")));
        result.setTranscriberEnd(cursor.getLong(cursor.getColumnIndex("transcriber_end")));
        // report_result and report_times are read as int; the other numbers are read as long.
        result.setReportResult(cursor.getInt(cursor.getColumnIndex("report_result")));
        result.setReportDate(cursor.getLong(cursor.getColumnIndex("report_date")));
        result.setReportTimes(cursor.getInt(cursor.getColumnIndex("report_times")));

        return result;
    }

    @Override
    public ContentValues toContentValues(UserProfile row) {

        ContentValues contentValues = new ContentValues();

        // Every field is put without a check, so on update a null string overwrites the stored
        // value with NULL, unlike the mappers that skip empty values.
        contentValues.put("biz_type",row.getBizType());
        contentValues.put("file_key",row.getFileKey());
        contentValues.put("file_path",row.getFilePath());
        contentValues.put("file_date",row.getFileDate());
        contentValues.put("file_size",row.getFileSize());
        contentValues.put("duration",row.getDuration());
        contentValues.put("platform",row.getPlatform());
        contentValues.put("transcriber_result",row.getTranscriberResult());
        contentValues.put("transcriber_task_id",row.getTranscriberTaskId());
        contentValues.put("transcriber_begin",row.getTranscriberBegin());
        contentValues.put("transcriber_end",row.getTranscriberEnd());
        contentValues.put("report_result",row.getReportResult());
        contentValues.put("report_date",row.getReportDate());
        contentValues.put("report_times",row.getReportTimes());

        return contentValues;
    }
}
