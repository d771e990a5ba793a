/*
 * Takes the newest JPEG image from an ImageReader, reads the orientation angle from its bytes and
 * hands the image and angle to the callback.
 */
package com.drasavia.android.ptm.base.camera;

import android.annotation.TargetApi;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class JpegImageListener implements ImageReader.OnImageAvailableListener {
    private final CameraCallback callback;

    public JpegImageListener(CameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // Returns early when no image is queued. The bytes are copied only to read the
        // orientation, clear() then resets the buffer, and the image is passed on without being
        // closed here.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }

        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        int angle = ImageUtils.getJpegOrientation(data);
        ((Buffer) buffer).clear();

        callback.onImageAvailable(image, angle);
    }

}
