/*
 * Reads the pixel size of remote media without decoding it fully. loadSize fetches an image over
 * HTTP and decodes only its bounds, while getVideoSize asks MediaMetadataRetriever for the width
 * and height of the video at the constructor's URL. The no-argument constructor leaves that URL
 * null; loadSize uses only its argument.
 */
package com.drasavia.android.ptm.base.uploader;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Size;

import com.drasavia.android.ptm.base.preview.VideoSizeProvider;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Reads the size of remote media: an image from the bounds of its downloaded header, a video from
 * the metadata of its URL.
 */
public class UrlSizeLoader implements VideoSizeProvider {

    private final String url;

    public UrlSizeLoader() {
        this(null);
    }

    public UrlSizeLoader(String url) {
        this.url = url;
    }

    /**
     * A size of 0x0 when the image cannot be read.
     */
    public Size loadSize(String imageUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream returns no bitmap and only fills outWidth and
        // outHeight, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                // disconnect runs after the stream is closed, also when decoding throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed URL or a network error, ends as 0x0 rather than an
            // exception.
            return new Size(0, 0);
        }
        // BitmapFactory leaves the outputs at -1 when the stream cannot be decoded; max with 0
        // turns that into 0x0 as well.
        return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    @Override
    public int[] getVideoSize() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            // extractMetadata gives the size as a decimal string; a parse failure reaches the
            // caller, since getVideoSize declares Exception.
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return new int[] {width, height};
        } finally {
            // release runs on every path, so the retriever's native resources are freed even when
            // reading fails.
            retriever.release();
        }
    }
}
