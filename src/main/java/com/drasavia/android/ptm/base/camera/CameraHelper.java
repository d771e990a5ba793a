/*
 * Picks output sizes for camera streams and turns JPEG images into bitmaps. The size choosers
 * filter the offered sizes by aspect ratio and bounds. When nothing matches they fall back to a
 * fixed array slot, and AreaComparator ranks the preview candidates by pixel count.
 */
package com.drasavia.android.ptm.base.camera;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {

    /**
     * Only JPEG images are decoded and any other format returns null. The whole buffer, up to its
     * capacity, is copied before clear() resets position and limit.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Bitmap imageToBitmap(Image image) {
        if (image.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] data = new byte[buffer.capacity()];
            buffer.get(data);
            ((Buffer) buffer).clear();
            return BitmapFactory.decodeByteArray(data, 0, data.length, null);
        }
        return null;
    }

    /**
     * Returns the first 4:3 size no wider than 1080; with integer math 960x720 matches, since
     * 720*4/3 is 960. Without a match the last entry is returned, so an empty array throws.
     */
    public static Size chooseVideoSize(Size[] choices) {
        CollectionUtils.forEachQuietly(Arrays.asList(choices), new Consumer<Size>() {
            @Override
            public void accept(Size size) {
                Log.i("CameraHelper", "size: " + size);
            }
        });
        for (Size size : choices) {
            if (size.getWidth() == size.getHeight() * 4 / 3 && size.getWidth() <= 1080) {
                return size;
            }
        }
        Log.e("CameraHelper", "Couldn't find any suitable video size");
        return choices[choices.length - 1];
    }

    /**
     * Keeps sizes whose height equals width*h/w for the given ratio and that cover the view on
     * both axes, then returns the one with the smallest area. For example, ratio 4x3 accepts
     * 1440x1080 for a 1080x1080 view. With no match it falls back to the first choice.
     */
    public static Size choosePreviewSize(Size[] choices, int textureViewWidth, int textureViewHeight, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getHeight() == option.getWidth() * h / w &&
                option.getWidth() >= textureViewWidth && option.getHeight() >= textureViewHeight) {
                bigEnough.add(option);
            }
        }

        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new AreaComparator());
        } else {
            Log.e("CameraHelper", "Couldn't find any suitable preview size");
            return choices[0];
        }
    }

    /**
     * Orders sizes by width times height, computed as longs and reduced to -1, 0 or 1.
     */
    static class AreaComparator implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum(
                (long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }
}
