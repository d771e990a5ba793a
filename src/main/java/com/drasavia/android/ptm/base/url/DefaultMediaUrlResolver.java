package com.drasavia.android.ptm.base.url;

import com.drasavia.android.ptm.base.image.ImageSizeCalculator;

/**
 * Builds display URLs for media kept in OSS: images are resized to a width by the image
 * processing parameter, videos are shown by a snapshot of their first frame.
 */
public class DefaultMediaUrlResolver implements MediaUrlBuilder, ImageSizeCalculator {

    private static final String PROCESS = "x-oss-process=";

    /**
     * A video URL gives its cover, any other URL the image resized to the width.
     */
    public String resolve(String url, int width) {
        if (isVideo(url)) {
            return getVideoCoverUrl(url, width);
        }
        return append(url, "image/resize,w_" + width);
    }

    public String getVideoCoverUrl(String url, int width) {
        return append(url, "video/snapshot,t_0,f_jpg,m_fast,w_" + width);
    }

    public String resolveUrl(String url, int width) {
        return resolve(url, width);
    }

    public String thumbnailUrl(String url, int width) {
        return resolve(url, width);
    }

    @Override
    public String resolve(String url) {
        return append(url, "video/snapshot,t_0,f_jpg,m_fast");
    }

    @Override
    public String buildUrl(String url) {
        return resolve(url);
    }

    @Override
    public String buildLandscapeThumbnailUrl(String url, int size) {
        return append(url, "image/resize,h_" + size);
    }

    @Override
    public String buildThumbnailUrl(String url, int size) {
        return append(url, "image/resize,w_" + size);
    }

    @Override
    public String buildLandscapeUrl(String url, int maxSize) {
        return append(url, "image/resize,w_" + maxSize);
    }

    @Override
    public String buildPortraitUrl(String url, int maxSize) {
        return append(url, "image/resize,h_" + maxSize);
    }

    @Override
    public String buildSizedUrl(String url, int maxSize) {
        return resolve(url, maxSize);
    }

    private static boolean isVideo(String url) {
        String path = url.split("\\?")[0].toLowerCase();
        return path.endsWith(".mp4") || path.endsWith(".mov") || path.endsWith(".3gp") || path.endsWith(".m4v");
    }

    private static String append(String url, String process) {
        return url + (url.contains("?") ? "&" : "?") + PROCESS + process;
    }
}
