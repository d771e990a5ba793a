package com.drasavia.android.ptm.base.image;

/**
 * Builds the URLs chat bubbles show remote media by, bounded by a maximum size.
 */
public interface ImageSizeCalculator {

    /**
     * A wide image, its width bounded by the size.
     */
    String buildLandscapeUrl(String url, int maxSize);

    /**
     * A tall or square image, its height bounded by the size.
     */
    String buildPortraitUrl(String url, int maxSize);

    /**
     * A video's cover or an image, its width bounded by the size.
     */
    String buildSizedUrl(String url, int maxSize);

    /**
     * The cover of a remote video at its own size.
     */
    String resolve(String url);
}
