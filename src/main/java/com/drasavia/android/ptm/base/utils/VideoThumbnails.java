/*
 * Builds video thumbnails with ThumbnailUtils at MINI_KIND and falls back to a solid-color
 * placeholder when decoding fails; it can also save a thumbnail to a file. saveVideoThumbnail
 * drives getVideoThumbnail, which reports each failure to a CrashExceptionHandler.
 */
package com.drasavia.android.ptm.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.drasavia.android.ptm.base.CrashExceptionHandler;
import com.drasavia.android.ptm.base.ExceptionHandler;

import java.io.IOException;

public class VideoThumbnails {
    public static final int placeholderColor = Color.parseColor("#E2E2E2");

    private ExceptionHandler reporter = new CrashExceptionHandler();

    public static boolean canCreateVideoThumbnail(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }

        // Decodes a whole thumbnail only to test for success, then recycles it at once to free its
        // pixels.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        boolean result = bitmap != null;
        if (bitmap != null) {
            bitmap.recycle();
        }
        return result;
    }

    public Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            reporter.handleException(new Exception("ThumbnailUtils#createVideoThumbnail return null"));
            // Because of this fallback, callers never get null here; a failed decode gives an 80
            // by 80 placeholder instead.
            bitmap = createColorBitmap(placeholderColor);
        }

        return bitmap;
    }

    public Bitmap createColorBitmap(int color) {
        // RGB_565 has no alpha and uses two bytes per pixel, which is enough for an opaque fill.
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    public Uri saveVideoThumbnail(String videoPath, String localFileNameWithExt) throws IOException {
        Bitmap bitmap = null;
        try {
            bitmap = getVideoThumbnail(videoPath);
            return org.dxw.android.bitmap.BitmapUtils.saveBitmap(bitmap, localFileNameWithExt);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
