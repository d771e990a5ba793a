/*
 * Reads images, videos and image folders from Android's MediaStore through a ContentResolver. Each
 * list method builds a selection, appends LIMIT and OFFSET to the sort order for paging, and walks
 * the cursor into MediaItems, closing it in a finally block. Rows whose file no longer exists are
 * deleted from MediaStore and the same page is queried again, so a returned page holds only
 * existing files. Video durations go through the DurationConverter.
 */
package com.drasavia.lib.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaStoreSource implements MediaSource {
    private final Context context;
    private final DurationConverter converter;
    /**
     * When true, image listings also include image/gif; it starts false.
     */
    private boolean includeGif = false;

    public static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    public static final String[] VIDEO_PROJECTION = new String[]{
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DURATION
    };

    /**
     * The COUNT column, aliased counts, gives the number of images per bucket once rows are
     * grouped.
     */
    public static final String[] BUCKET_PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            String.format("COUNT(%s) AS counts", MediaStore.Images.ImageColumns.DATA)
    };

    public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    public MediaStoreSource(Context context, DurationConverter converter) {
        this.context = context;
        this.converter = converter;
    }

    public MediaStoreSource(Context context) {
        // Defaults to converting milliseconds to seconds rounded up.
        this(context, new MillisToSecondsConverter());
    }

    public List<Bucket> loadBuckets() {
        ContentResolver resolver = context.getContentResolver();
        // The unbalanced parentheses in the selection put GROUP BY bucket_id into the query, so
        // each row is one bucket; only JPEG and PNG images are counted, and rows are ordered by
        // date added, descending.
        Cursor cursor = resolver.query(IMAGE_URI, BUCKET_PROJECTION,
                "mime_type=? or mime_type=?) GROUP BY (bucket_id",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");

        if (cursor == null) {
            return Collections.emptyList();
        }

        // Each Bucket gets one file path from its grouped row along with the counts value.
        List<Bucket> buckets = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                int count = cursor.getInt(cursor.getColumnIndex("counts"));

                buckets.add(new Bucket(bucketId, name, path, count));
            }
        } finally {
            cursor.close();
        }

        return buckets;
    }

    public List<MediaItem> listAllImages(int currentPage, int pageSize) {
        // -1 lists images from all buckets.
        return listImages(-1, currentPage, pageSize);
    }


    @Override
    public List<MediaItem> listImages(int bucketId, int currentPage, int pageSize) {
        ContentResolver contentResolver = context.getContentResolver();
        // The opening parenthesis is closed below, e.g. bucket 5 without GIFs gives "(mime_type=?
        // or mime_type=? ) AND bucket_id=5".
        String where = "(mime_type=? or mime_type=? " + (includeGif ? "or mime_type=?" : "");

        if (bucketId != -1) {
            where = where + ") AND bucket_id=" + bucketId;
        } else {
            where = where + ")";
        }

        // args must match the placeholders: two, or three with GIFs.
        String[] args;
        if (includeGif) {
            args = new String[]{"image/jpeg", "image/png", "image/gif"};
        } else {
            args = new String[]{"image/jpeg", "image/png"};
        }
        // limitClause is appended to the sort order, e.g. page 2 of size 20 sorts by "date_added
        // DESC LIMIT 20 OFFSET 40".
        Cursor cursor = contentResolver.query(IMAGE_URI, IMAGE_PROJECTION,
                where, args, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC" + limitClause(currentPage, pageSize));

        // A null or empty cursor gives an empty, modifiable list.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }

        int arraySize = cursor.getCount();
        List<MediaItem> images = new ArrayList<>(arraySize);
        List<String> toBeDeletedPaths = new ArrayList<>(arraySize);

        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                int dateAdded = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));

                // Missing files are not returned; their paths are collected to remove the rows
                // from MediaStore.
                if (fileExists(path)) {
                    images.add(MediaItem.createImageWithDate(id, path, dateAdded));
                } else {
                    toBeDeletedPaths.add(path);
                }
            }
        } finally {
            cursor.close();
        }

        // Fewer kept items than rows means some files were missing: with 20 rows and 2 files gone,
        // those 2 rows are deleted and the query repeats, so the page is refilled from later rows.
        if (images.size() >= arraySize) {
            return images;
        } else {
            deleteByPaths(contentResolver, IMAGE_URI, toBeDeletedPaths);
            return listImages(bucketId, currentPage, pageSize);
        }
    }

    @Override
    public List<MediaItem> listVideos(int currentPage, int pageSize) {
        return listVideosByBucket(-1, currentPage, pageSize);
    }

    public List<MediaItem> listVideosByBucket(int bucketId, int currentPage, int pageSize) {
        ContentResolver contentResolver = context.getContentResolver();
        // Only video/mp4 rows are listed, newest first, one page at a time; -1 means every bucket.
        String where = "mime_type=?" + (bucketId != -1 ? " AND bucket_id=?" : "");
        // With a bucket, args are the MIME type then the bucket id, in placeholder order.
        String[] args = bucketId != -1 ? new String[]{"video/mp4", String.valueOf(bucketId)} : new String[]{"video/mp4"};
        Cursor cursor = contentResolver.query(VIDEO_URI, VIDEO_PROJECTION, where, args,
                MediaStore.Video.VideoColumns.DATE_ADDED + " DESC" + limitClause(currentPage, pageSize));

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }

        int arraySize = cursor.getCount();
        List<MediaItem> videos = new ArrayList<>(arraySize);
        List<String> toBeDeletedPaths = new ArrayList<>(arraySize);

        try {

            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                int dateAdded = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));

                if (fileExists(path)) {
                    // The raw DURATION column goes through the converter, by default milliseconds
                    // to seconds rounded up.
                    videos.add(MediaItem.createVideoWithDate(id, path, converter.toSeconds(duration), dateAdded));
                } else {
                    toBeDeletedPaths.add(path);
                }
            }
        } finally {
            cursor.close();
        }

        // Same cleanup and re-query as for images, on the video table.
        if (videos.size() >= arraySize) {
            return videos;
        } else {
            deleteByPaths(contentResolver, VIDEO_URI, toBeDeletedPaths);
            return listVideosByBucket(bucketId, currentPage, pageSize);
        }
    }

    @Override
    public List<MediaItem> listBucketMedia(int bucketId, int currentPage, int pageSize) {
        // Always throws, so MediaFragment's mediaType 3 loads fail with this exception.
        throw new RuntimeException("not supported right now");
    }

    protected void deleteByPaths(ContentResolver resolver, Uri uri, List<String> paths) {
        if (!paths.isEmpty()) {

            // one placeholder per path; the paths are passed as selection arguments
            StringBuilder builder = new StringBuilder("(");
            for (String path : paths) {
                builder.append("?")
                        .append(",");
            }
            // Drops the trailing comma, e.g. three paths give "(?,?,?)".
            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");
            // The paths go in as selection arguments, one per placeholder; the DATA column name is
            // shared by image and video rows.
            resolver.delete(uri, MediaStore.Images.ImageColumns.DATA + " IN " + builder.toString(),
                    paths.toArray(new String[0]));
        }
    }

    protected String limitClause(int currentPage, int pageSize) {
        // OFFSET is page times size: page 3 with size 20 skips 60 rows.
        return " LIMIT " + pageSize + " OFFSET " + currentPage * pageSize;
    }

    protected boolean fileExists(String path) {
        File file = new File(path);
        // A directory at the path counts as missing.
        return (file.exists() && !file.isDirectory());
    }
}
