package com.drasavia.android.ptm.base.url;

/**
 * Builds the URLs a media list shows remote items by.
 */
public interface MediaUrlBuilder {

    /**
     * The cover of a remote video.
     */
    String buildUrl(String url);

    /**
     * A thumbnail of a wide image, its height scaled to the size.
     */
    String buildLandscapeThumbnailUrl(String url, int size);

    /**
     * A thumbnail of a tall or square image, its width scaled to the size.
     */
    String buildThumbnailUrl(String url, int size);
}
