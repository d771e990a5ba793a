/*
 * Serves album buckets and paged image and video lists from the app's local media tables rather
 * than from the system gallery. The first page of each query runs a MediaSyncer pass that copies
 * the newest gallery rows into those tables, and queryMedia pulls older rows in when a page comes
 * back short. Every list passes through toAlbumItems, which drops records whose file no longer
 * exists and converts the rest by MIME type. getFirstItem is the one path that reads the system
 * gallery directly, and only when storage read permission is granted.
 */
package com.drasavia.android.ptm.base.medias;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.medias.picker.DefaultFormatValidator;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.Contact;
import com.drasavia.android.ptm.data.model.MessageRecord;
import com.drasavia.lib.album.AlbumDataSource;
import com.drasavia.lib.album.AlbumImage;
import com.drasavia.lib.album.Bucket;
import com.drasavia.lib.album.DefaultAlbumDataSource;

import java.io.File;
import java.util.List;

public class CachedAlbumDataSource implements AlbumDataSource {

    private final Context context;

    public CachedAlbumDataSource(Context context) {
        this.context = context;
    }

    /**
     * Turns the stored bucket rows back into Bucket objects, reversing the mapping MediaSyncer
     * uses when saving them: type is the bucket id, avatar the cover path and priority the item
     * count. When at least one bucket exists, an extra "all photos" bucket goes first whose count
     * is the sum of the others, e.g. counts 3 and 5 give 8. An empty store returns an empty list
     * with no "all" bucket.
     */
    public List<Bucket> getBuckets() {
        List<Contact> contacts = DaoFactory.getInstance(context).getMediaDao().getBuckets();
        List<Bucket> buckets = CollectionUtils.map(contacts, new Mapper<Contact, Bucket>() {
            @Override
            public Bucket map(Contact contact) {
                return toBucket(contact);
            }

            public Bucket toBucket(Contact contact) {
                // An empty name falls back to the numeric type, so a bucket of type 42 with no
                // name is shown as "42".
                return new Bucket(contact.getType(), TextUtils.isEmpty(contact.getName())?String.valueOf(contact.getType()):contact.getName(),
                        contact.getAvatar(), contact.getPriority());
            }
        });

        if (!buckets.isEmpty()) {
            // The combined bucket uses id -1, the same id queryAllVideos passes for its unfiltered
            // list, and takes its cover from the first stored bucket row.
            Bucket allBucket = new Bucket(-1, context.getString(R.string.album_title_all_photos), contacts.get(0).getAvatar(),
                    CollectionUtils.sumOf(buckets, new Mapper<Bucket, Integer>() {
                        @Override
                        public Integer map(Bucket bucket) {
                            return toCount(bucket);
                        }

                        public Integer toCount(Bucket bucket) {
                            return bucket.getCount();
                        }
                    }));
            // Inserting at index 0 puts the combined bucket at the top and needs the mapped list
            // to be mutable.
            buckets.add(0, allBucket);
        }

        return buckets;
    }

    @Override
    public List<AlbumImage> queryImages(int bucketId, int page, int pageSize) {
        MediaSyncer syncer = new MediaSyncer(context);
        // Only page 0 syncs, pulling up to 100 of the newest images and 100 of the newest videos,
        // so later pages read what that first pass stored.
        if (page == 0) {
            syncer.syncNewMedia(100);
        }
        List<MessageRecord> messages = DaoFactory.getInstance(context).getMediaDao()
                .getMediaByMimeTypes(bucketId, page, pageSize, "'image/jpeg'", "'image/png'", "'image/gif'", "'image/bmp'");
        return toAlbumItems(messages);
    }

    @Override
    public List<AlbumImage> queryAllVideos(int page, int pageSize) {
        return queryVideos(-1, page, pageSize);
    }

    public List<AlbumImage> queryVideos(int bucketId, int page, int pageSize) {
        MediaSyncer syncer = new MediaSyncer(context);
        if (page == 0) {
            syncer.syncNewMedia(100);
        }
        List<MessageRecord> messages = DaoFactory.getInstance(context).getMediaDao().getMediaByMimeTypes(bucketId, page, pageSize, "'video/mp4'");
        return toAlbumItems(messages);
    }

    @Override
    public List<AlbumImage> queryMedia(int bucketId, int page, int pageSize) {
        MediaSyncer syncer = new MediaSyncer(context);
        if (page == 0) {
            syncer.syncNewMedia(100);
        }

        List<AlbumImage> result = queryAllMedia(bucketId, page, pageSize);
        if (result.size() == pageSize) {
            return result;
        }

        // 尝试同步旧资源
        int syncedCount = syncer.syncOldMedia(100);
        if (syncedCount == 0) {
            return result;
        }

        return queryAllMedia(bucketId, page, pageSize);
    }

    /**
     * Reads one page of any media type from the local table without syncing first.
     */
    public List<AlbumImage> queryAllMedia(int bucketId, int page, int pageSize) {
        List<MessageRecord> messages = DaoFactory.getInstance(context).getMediaDao().getMedia(bucketId, page, pageSize);
        return toAlbumItems(messages);
    }

    /**
     * Returns null without storage read permission or when the gallery is empty; otherwise it
     * returns the first item of gallery page 0, read with a page size of 1.
     */
    public AlbumImage getFirstItem() {
        if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        List<AlbumImage> images = new DefaultAlbumDataSource(this.context)
                .loadMedia(0, 1);
        return !images.isEmpty() ? images.get(0) : null;
    }

    private static List<AlbumImage> toAlbumItems(List<MessageRecord> messages) {
        // 只取存在的文件
        List<MessageRecord> existMessages = CollectionUtils.filter(messages, new Predicate<MessageRecord>() {
            @Override
            public boolean test(MessageRecord message) {
                // Checked on every call, so records whose files were deleted stay in the table but
                // are never shown.
                return new File(message.getPath()).exists();
            }
        });

        return CollectionUtils.map(existMessages, new Mapper<MessageRecord, AlbumImage>() {
            @Override
            public AlbumImage map(MessageRecord message) {
                return toAlbumItem(message);
            }

            public AlbumImage toAlbumItem(MessageRecord message) {
                // jpeg, png, gif, bmp and jpg records all become images, with the record id
                // narrowed to int.
                if ("image/jpeg".equals(message.getMimeType())) {
                    return AlbumImage.ofImage((int) message.getId(), message.getPath());
                }

                if ("image/png".equals(message.getMimeType())) {
                    return AlbumImage.ofImage((int) message.getId(), message.getPath());
                }

                if ("image/gif".equals(message.getMimeType())) {
                    return AlbumImage.ofImage((int) message.getId(), message.getPath());
                }

                if ("image/bmp".equals(message.getMimeType())) {
                    return AlbumImage.ofImage((int) message.getId(), message.getPath());
                }

                if ("image/jpg".equals(message.getMimeType())) {
                    return AlbumImage.ofImage((int) message.getId(), message.getPath());
                }

                try {
                    if (DefaultFormatValidator.isVideo(message.getPath())) {
                        // Duration is stored in milliseconds and turned into whole seconds, e.g.
                        // 61500 ms becomes 61.
                        return AlbumImage.ofVideo((int) message.getId(), message.getPath(), (int) Math.floor(message.getDuration() / 1000F));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Anything not recognised becomes a placeholder image with id -1 and an empty path
                // instead of being dropped, so the output has one entry per existing file.
                return AlbumImage.ofImage(-1, "");
            }
        });
    }
}
