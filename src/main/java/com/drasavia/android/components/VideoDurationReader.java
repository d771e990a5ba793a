/*
 * Opens a MediaMetadataRetriever on the path, reads the duration metadata as an int, and releases
 * the retriever in every case.
 */
package com.drasavia.android.components;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Reads the duration of a media file or URL, in milliseconds; 0 when it cannot be read.
 */
public class VideoDurationReader {

    public int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // URLs go through the header-map overload, here with no headers; any other string is
            // treated as a local path.
            if (path.startsWith("http:") || path.startsWith("https:")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing key gives 0. A non-number throws NumberFormatException, which is caught
            // below, as is the NullPointerException from a null path.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
