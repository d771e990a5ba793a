package com.drasavia.android.ptm.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media store for the tests (Robolectric has none): the images and videos tables of
 * content://media/external with the columns the app reads. Like the platform's provider it wraps
 * a selection in parentheses, fills the bucket of an inserted file from its folder and answers
 * inserts with the new row's URI.
 */
public class TestMediaStore extends ContentProvider {

    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, "
            + "bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER, datetaken INTEGER, _size INTEGER, "
            + "width INTEGER, height INTEGER, duration INTEGER)";

    private SQLiteDatabase db;

    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    /**
     * A file the camera (or another app) put on the device, added under the given time in seconds.
     */
    public Uri add(File file, String mimeType, long dateAddedSeconds, int durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAddedSeconds);
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        Uri uri = mimeType.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return insert(uri, values);
    }

    public int count(Uri uri, String path) {
        try (Cursor cursor = db.query(table(uri), null, "_data=?", new String[]{path}, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection == null ? null : "(" + selection + ")", selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File folder = new File(values.getAsString(MediaStore.MediaColumns.DATA)).getParentFile();
        if (!row.containsKey("bucket_id") && folder != null) {
            row.put("bucket_id", folder.getPath().toLowerCase().hashCode());
            row.put("bucket_display_name", folder.getName());
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection == null ? null : "(" + selection + ")", selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection == null ? null : "(" + selection + ")", selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
