/*
 * Paged queries for media lists; page is zero-based and size is the number of items per page.
 */
package com.drasavia.lib.album;

import java.util.List;

public interface MediaSource {
    List<MediaItem> listImages(int bucketId, int page, int size);

    public List<MediaItem> listVideos(int page, int size);

    public List<MediaItem> listBucketMedia(int bucketId, int page, int size);
}
