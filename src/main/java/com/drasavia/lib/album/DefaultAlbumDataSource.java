/*
 * Answers album page queries from MediaStore through the inherited listImages and
 * listVideosByBucket, copying each result into a new AlbumImage that keeps id, path, type,
 * duration and date added. Image and video pages come straight from their own query, while mixed
 * pages are merged in memory.
 */
package com.drasavia.lib.album;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The album straight from MediaStore, through {@link MediaStoreSource}.
 */
public class DefaultAlbumDataSource extends MediaStoreSource implements AlbumDataSource {

    public DefaultAlbumDataSource(Context context) {
        super(context);
    }

    @Override
    public List<AlbumImage> queryImages(int bucketId, int page, int pageSize) {
        return toAlbumImages(listImages(bucketId, page, pageSize));
    }

    @Override
    public List<AlbumImage> queryVideos(int bucketId, int page, int pageSize) {
        return toAlbumImages(listVideosByBucket(bucketId, page, pageSize));
    }

    /**
     * Newest first across both tables: the first (page + 1) * pageSize rows of each hold every
     * item of the merged page.
     */
    @Override
    public List<AlbumImage> queryMedia(int bucketId, int page, int pageSize) {
        // Example: page 2 of 20 needs merged rows 40 to 59, so end is 60 and each table gives its
        // newest 60 rows, enough even if all 20 come from one table; the cost grows with the page
        // number.
        int end = (page + 1) * pageSize;
        List<MediaItem> all = new ArrayList<>(listImages(bucketId, 0, end));
        all.addAll(listVideosByBucket(bucketId, 0, end));
        Collections.sort(all, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                return Integer.compare(b.getDateAdded(), a.getDateAdded());
            }
        });
        // Both bounds are clamped to the merged size, so a page past the end comes back empty
        // instead of throwing.
        int from = Math.min(page * pageSize, all.size());
        return toAlbumImages(all.subList(from, Math.min(end, all.size())));
    }

    public List<AlbumImage> loadMedia(int page, int pageSize) {
        return queryMedia(-1, page, pageSize);
    }

    private static List<AlbumImage> toAlbumImages(List<MediaItem> items) {
        List<AlbumImage> images = new ArrayList<>(items.size());
        for (MediaItem item : items) {
            AlbumImage image = new AlbumImage(item.getId(), item.getPath(), item.getType());
            image.setDuration(item.getDuration());
            image.setDateAdded(item.getDateAdded());
            images.add(image);
        }
        return images;
    }
}
