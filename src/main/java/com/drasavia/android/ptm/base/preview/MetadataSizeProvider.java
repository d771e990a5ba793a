/*
 * Reads a video file's width and height from its container metadata through MediaMetadataRetriever
 * and returns them as {width, height} in display orientation. When the recorded rotation is a
 * quarter turn, the two values are swapped. Any failure to read or parse the values is rethrown as
 * one generic exception, and the retriever is released once the size has been read or has failed.
 */
package com.drasavia.android.ptm.base.preview;

import android.media.MediaMetadataRetriever;
import android.os.Build;

public class MetadataSizeProvider implements VideoSizeProvider {

    private final String path;

    public MetadataSizeProvider(String path) {
        this.path = path;
    }

    @Override
    public int[] getVideoSize() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        int width, height;
        try {
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int degree = 0;
            // The rotation key is only read from API 17 on; on older devices degree stays 0 and
            // the size is never swapped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                degree = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }
            // Both 90 and 270 give a remainder of 90. For example, a 1920x1080 file with rotation
            // 90 returns {1080, 1920}.
            if (degree % 180 == 90) {
                return new int[]{height, width};
            }
            return new int[]{width, height};
        } catch (Exception e) {
            // The original cause, such as a NumberFormatException from missing metadata, is not
            // kept in the thrown exception.
            throw new Exception("can not extract video size");
        } finally {
            retriever.release();
        }
    }

}
