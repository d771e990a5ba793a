/*
 * Makes each acquireLatestImage call draw a fresh solid-colour bitmap at the reader's width and
 * height and encode it as JPEG at quality 90. The bytes are returned inside a JpegImage that
 * reports the JPEG format and holds them in a single plane. Code that saves a JPEG reader's image
 * by copying plane 0's buffer therefore writes a file that decodes.
 */
package com.drasavia.android.ptm.base.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * The camera's JPEG encoder for the tests: Robolectric's image reader, whose images carry a JPEG
 * of the reader's size in their one plane, as a JPEG reader's images do.
 */
@Implements(ImageReader.class)
public class JpegImageReader extends ShadowImageReader {

    /**
     * The ImageReader this shadow stands for; its width and height are the ones it was created
     * with.
     */
    @RealObject
    private ImageReader reader;

    @Implementation
    protected Image acquireLatestImage() {
        // A new bitmap on each call, so a 1280x960 reader yields a 1280x960 JPEG every time.
        Bitmap frame = Bitmap.createBitmap(reader.getWidth(), reader.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return new JpegImage(reader.getWidth(), reader.getHeight(), jpeg.toByteArray());
    }

    /**
     * Only the buffer carries data. Timestamp, transform and scaling mode are 0, and close does
     * nothing, so the bytes stay readable after close.
     */
    static final class JpegImage extends Image {
        private final int width;
        private final int height;
        private final Plane plane;

        JpegImage(int width, int height, byte[] jpeg) {
            this.width = width;
            this.height = height;
            // The buffer wraps the array at position 0 and is shared by every getBuffer call, so a
            // read that moves its position affects later readers.
            ByteBuffer buffer = ByteBuffer.wrap(jpeg);
            plane = new Plane() {
                @Override
                public int getRowStride() {
                    // Both strides are zero, because the plane holds compressed bytes rather than
                    // rows of pixels.
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{plane};
        }

        @Override
        public void close() {
        }
    }
}
