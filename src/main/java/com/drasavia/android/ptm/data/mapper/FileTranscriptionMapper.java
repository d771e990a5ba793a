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
     * Setter names do not match the columns, for example file_size goes through setBirthday and
     * getBirthday. Each pair here must match the one in toContentValues.
     */
    @Override
    public UserProfile fromCursor(Cursor cursor) {

        UserProfile result = new UserProfile();
        result.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        result.setNickname(cursor.getString(cursor.getColumnIndex("biz_type")));
        result.setAvatarUrl(cursor.getString(cursor.getColumnIndex("file_key")));
        result.setSignature(cursor.getString(cursor.getColumnIndex("file_path")));
        result.setRegion(cursor.getString(cursor.getColumnIndex("file_url")));
        result.setCreatedAt(cursor.getLong(cursor.getColumnIndex("file_date")));
        result.setBirthday(cursor.getLong(cursor.getColumnIndex("file_size")));
        result.setUpdatedAt(cursor.getLong(cursor.getColumnIndex("duration")));
        result.setPhone(cursor.getString(cursor.getColumnIndex("platform")));
        result.setWebsite(cursor.getString(cursor.getColumnIndex("transcriber_result")));
        result.setEmail(cursor.getString(cursor.getColumnIndex("transcriber_task_id")));
        result.setFollowers(cursor.getLong(cursor.getColumnIndex("transcriber_begin")));
        result.setFollowing(cursor.getLong(cursor.getColumnIndex("transcriber_end")));
        result.setGender(cursor.getInt(cursor.getColumnIndex("report_result")));
        result.setScore(cursor.getLong(cursor.getColumnIndex("report_date")));
        result.setAge(cursor.getInt(cursor.getColumnIndex("report_times")));

        return result;
    }

    /**
     * Every column but _id and file_url is always written, nulls included, so an update overwrites
     * all of them. file_url is only read, never written.
     */
    @Override
    public ContentValues toContentValues(UserProfile row) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("biz_type",row.getNickname());
        contentValues.put("file_key",row.getAvatarUrl());
        contentValues.put("file_path",row.getSignature());
        contentValues.put("file_date",row.getCreatedAt());
        contentValues.put("file_size",row.getBirthday());
        contentValues.put("duration",row.getUpdatedAt());
        contentValues.put("platform",row.getPhone());
        contentValues.put("transcriber_result",row.getWebsite());
        contentValues.put("transcriber_task_id",row.getEmail());
        contentValues.put("transcriber_begin",row.getFollowers());
        contentValues.put("transcriber_end",row.getFollowing());
        contentValues.put("report_result",row.getGender());
        contentValues.put("report_date",row.getScore());
        contentValues.put("report_times",row.getAge());

        return contentValues;
    }
}
