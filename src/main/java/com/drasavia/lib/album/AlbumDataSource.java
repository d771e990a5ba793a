package com.drasavia.lib.album;

import java.util.List;

/**
 * Pages of album media, newest first. Pages count from zero; a bucket id of -1 means every bucket.
 */
public interface AlbumDataSource {
    List<AlbumImage> queryImages(int bucketId, int page, int pageSize);

    List<AlbumImage> queryVideos(int bucketId, int page, int pageSize);

    /**
     * Images and videos together.
     */
    List<AlbumImage> queryMedia(int bucketId, int page, int pageSize);

    default List<AlbumImage> queryAllVideos(int page, int pageSize) {
        return queryVideos(-1, page, pageSize);
    }

    default List<AlbumImage> queryAll(int page, int pageSize) {
        return queryMedia(-1, page, pageSize);
    }
}
