package com.drasavia.android.ptm.base.url;

/**
 * Builds display URLs for media kept in OSS: images are resized to a width by the image
 * processing parameter, videos are shown by a snapshot of their first frame.
 */
public class DefaultMediaUrlResolver {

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

    private static boolean isVideo(String url) {
        String path = url.split("\\?")[0].toLowerCase();
        return path.endsWith(".mp4") || path.endsWith(".mov") || path.endsWith(".3gp") || path.endsWith(".m4v");
    }

    private static String append(String url, String process) {
        return url + (url.contains("?") ? "&" : "?") + PROCESS + process;
    }
}
