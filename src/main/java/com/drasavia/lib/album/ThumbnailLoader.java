/*
 * Decodes an image file into a reduced RGB_565 bitmap and, while cropEnabled is set, center-crops
 * it to the requested size. A bounds-only decode reads the original size first to choose a sample
 * size.
 */
package com.drasavia.lib.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ThumbnailLoader {
    /**
     * Static, so it applies to every instance at once.
     */
    public static boolean cropEnabled = true;

    public Bitmap decodeThumbnail(String filePath, int desireWidth, int desireHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;

        // Subsampling follows the shorter side: a 3000x4000 portrait with desired width 270 gets
        // 3000 / 270 = 11.1, truncated to 11.
        if (options.outWidth < options.outHeight) {
            // portrait
            if (options.outWidth > desireWidth) {
                options.inSampleSize = (int) (options.outWidth * 1.0f / desireWidth);
            } else {
                options.inSampleSize = 1;
            }
        } else {
            if (options.outHeight > desireHeight) {
                options.inSampleSize = (int) (options.outHeight * 1.0f / desireHeight);
            } else {
                options.inSampleSize = 1;
            }
        }

        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (!cropEnabled) {
            return bitmap;
        } else {
            // Offsets center the crop, e.g. a 400x300 bitmap cropped to 270x270 starts at 65, 15;
            // sides smaller than requested are kept whole.
            int cropWidthStart = Math.max(0, bitmap.getWidth() - desireWidth) / 2;
            int cropHeightStart = Math.max(0, bitmap.getHeight() - desireHeight) / 2;
            Bitmap cropped = Bitmap.createBitmap(
                    bitmap,
                    cropWidthStart,
                    cropHeightStart,
                    Math.min(desireWidth, bitmap.getWidth()),
                    Math.min(desireHeight, bitmap.getHeight()));


            Log.i("ThumbnailLoader", String.format("from %dx%d to %dx%d, bytes: %dkb",
                    originalWidth, originalHeight, cropped.getWidth(), cropped.getHeight(), cropped.getByteCount() / 1024));
            return cropped;
        }
    }
}
