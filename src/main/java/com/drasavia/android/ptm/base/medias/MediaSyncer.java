/*
 * Copies image and video rows from the system media store into the app's local media table and
 * refreshes the stored bucket list from the gallery. Each image or video sync queries a range of
 * _ID values, newest first and capped by a limit, turns every row into a MessageRecord and
 * bulk-inserts the batch. syncNewMedia reads the newest ids. syncOldMedia reads ids below the
 * smallest stored one, so repeated calls walk backwards through the gallery. syncAllMedia empties
 * the media table and reads everything. The new and full syncs also replace the stored buckets.
 */
package com.drasavia.android.ptm.base.medias;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MediaDataSource;
import com.drasavia.android.ptm.data.model.Contact;
import com.drasavia.android.ptm.data.model.MessageRecord;
import com.drasavia.lib.album.Bucket;
import com.drasavia.lib.album.DefaultAlbumDataSource;

import java.util.ArrayList;
import java.util.List;

public class MediaSyncer {
    private final Context context;

    private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * The only columns read from each store; the video projection adds DURATION.
     */
    private static final String[] imageProjection = new String[]{
            MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DATE_ADDED};
    private static final String[] videoProjection = new String[]{
            MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION};

    public MediaSyncer(Context context) {
        this.context = context;
    }

    /**
     * Uses the smallest stored id as an exclusive upper bound for both images and videos. Example:
     * with stored ids starting at 500 and a limit of 100, it copies up to the 100 highest image
     * ids below 500, then the same for videos. Returns the total copied, and 0 tells queryMedia
     * there is nothing older to fetch.
     */
    public int syncOldMedia(int limit) {
        long minId = DaoFactory.getInstance(context).getMediaDao().getMinDataId();

        // 同步旧照片
        int count = syncImages(0, minId, limit);
        Log.i("SyncMedias", String.format("sync old photos from %s to %s with count: %s", 0, minId, count));

        // 同步旧视频
        int videoCount = syncVideos(0, minId, limit);
        Log.i("SyncMedias", String.format("sync old videos from %s to %s with count: %s", 0, minId, videoCount));
        return count + videoCount;
    }

    /**
     * Has no lower bound, so every call re-reads the newest limit rows of each kind whether or not
     * they are already stored. Gallery buckets map onto Contact as id to type, name to name, cover
     * path to avatar and count to priority.
     */
    public int syncNewMedia(int limit) {
        // 同步所有分类
        List<Contact> newBuckets = CollectionUtils.map(new DefaultAlbumDataSource(context).loadBuckets(), new Mapper<Bucket, Contact>() {
            @Override
            public Contact map(Bucket bucket) {
                return toContact(bucket);
            }

            public Contact toContact(Bucket bucket) {
                Contact contact = new Contact();
                contact.setType(bucket.getBucketId());
                contact.setName(bucket.getName());
                contact.setAvatar(bucket.getPath());
                contact.setPriority(bucket.getCount());
                return contact;
            }
        });

        // 重新保存这些分类
        MediaDataSource dataSource = DaoFactory.getInstance(context).getMediaDao();
        // Clearing before saving drops buckets that no longer exist in the gallery.
        dataSource.clearBuckets();
        dataSource.saveBuckets(newBuckets);

        // 同步新照片
        int count = syncImages(0, Long.MAX_VALUE, limit);
        Log.i("SyncMedias", String.format("sync new photos from %s to %s with count: %s", 0l, "MAX", count));

        // 同步新视频
        int videoCount = syncVideos(0, Long.MAX_VALUE, limit);
        Log.i("SyncMedias", String.format("sync new videos from %s to %s with count: %s", 0l, "MAX", videoCount));
        return count + videoCount;
    }

    /**
     * Empties the media table first so it ends up holding only what the media store has now.
     * Integer.MAX_VALUE as the limit removes the cap in practice, and OFFSET stays 0 because the
     * page is 0.
     */
    public int syncAllMedia() {
        // 同步所有的二级分类到数据库
        List<Contact> newBuckets = CollectionUtils.map(new DefaultAlbumDataSource(context).loadBuckets(), new Mapper<Bucket, Contact>() {
            @Override
            public Contact map(Bucket bucket) {
                return toContact(bucket);
            }

            public Contact toContact(Bucket bucket) {
                Contact contact = new Contact();
                contact.setType(bucket.getBucketId());
                contact.setName(bucket.getName());
                contact.setAvatar(bucket.getPath());
                contact.setPriority(bucket.getCount());
                return contact;
            }
        });

        // 重新保存这些分类
        MediaDataSource dataSource = DaoFactory.getInstance(context).getMediaDao();
        dataSource.clearMedia();
        dataSource.clearBuckets();
        dataSource.saveBuckets(newBuckets);

        // 同步新照片
        int count = syncImages(0, Long.MAX_VALUE, Integer.MAX_VALUE);
        Log.i("SyncMedias", String.format("sync new photos from %s to %s with count: %s", 0l, "MAX", count));

        // 同步新视频
        int videoCount = syncVideos(0, Long.MAX_VALUE, Integer.MAX_VALUE);
        Log.i("SyncMedias", String.format("sync new videos from %s to %s with count: %s", 0l, "MAX", videoCount));
        return count + videoCount;
    }

    /**
     * Both bounds are exclusive: from 0 to Long.MAX_VALUE covers every positive id below the
     * maximum. Returns the number of rows copied, or 0 when the resolver returns no cursor.
     */
    public int syncImages(long from, long to, int limit) {
        ContentResolver resolver = context.getContentResolver();
        StringBuilder selection = new StringBuilder(512);
        selection.append(MediaStore.Images.Media._ID).append('>').append(from);
        selection.append(" AND ");
        selection.append(MediaStore.Images.Media._ID).append('<').append(to);

        // The limit travels inside the sort order string; a limit of 100 gives "_id DESC LIMIT 100
        // OFFSET 0".
        Cursor cursor = resolver.query(imageUri, imageProjection, selection.toString(), null, MediaStore.Images.Media._ID + " DESC" + buildLimitClause(0, limit));
        if (cursor != null) {
            MediaDataSource dataSource = DaoFactory.getInstance(context).getMediaDao();
            List<MessageRecord> messages = new ArrayList<>(cursor.getCount());
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long seconds = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    // 毫秒值截取为 10 位的秒值
                    if (String.valueOf(seconds).length() > 10) {
                        seconds = Long.valueOf(String.valueOf(seconds).substring(0, 10));
                    }
                    long timestamp = seconds * 1000;
                    MessageRecord message = new MessageRecord();
                    message.setId(id);
                    message.setBucketId(bucketId);
                    message.setMimeType(mimeType);
                    message.setPath(path);
                    message.setDateAdded(timestamp);
                    messages.add(message);
                }

                // An empty batch skips the insert call entirely.
                if (!messages.isEmpty()) {
                    dataSource.insertAll(messages);
                }

                return messages.size();
            } finally {
                // The cursor is closed even if the insert throws.
                cursor.close();
            }
        }

        return 0;
    }

    public int syncVideos(long from, long to, int limit) {
        ContentResolver resolver = context.getContentResolver();
        StringBuilder selection = new StringBuilder(512);
        selection.append(MediaStore.Video.Media._ID).append('>').append(from);
        selection.append(" AND ");
        selection.append(MediaStore.Video.Media._ID).append('<').append(to);

        Cursor cursor = resolver.query(videoUri, videoProjection, selection.toString(), null, MediaStore.Video.Media._ID + " DESC" + buildLimitClause(0, limit));
        if (cursor != null) {
            MediaDataSource dataSource = DaoFactory.getInstance(context).getMediaDao();
            List<MessageRecord> messages = new ArrayList<>(cursor.getCount());
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    // Unlike the image path, the value is multiplied by 1000 as read, with no
                    // digit trimming.
                    long timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED)) * 1000;
                    // Kept in milliseconds; CachedAlbumDataSource converts it to seconds for
                    // display.
                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    MessageRecord message = new MessageRecord();
                    message.setId(id);
                    message.setBucketId(bucketId);
                    message.setMimeType(mimeType);
                    message.setPath(path);
                    message.setDuration(duration);
                    message.setDateAdded(timestamp);
                    messages.add(message);
                }

                if (!messages.isEmpty()) {
                    dataSource.insertAll(messages);
                }

                return messages.size();
            } finally {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * The leading space is needed because the clause is appended directly after " DESC". Page 2
     * with size 30 gives " LIMIT 30 OFFSET 60". The callers in this class always pass page 0.
     */
    protected String buildLimitClause(int page, int pageSize) {
        return " LIMIT " + pageSize + " OFFSET " + page * pageSize;
    }
}
