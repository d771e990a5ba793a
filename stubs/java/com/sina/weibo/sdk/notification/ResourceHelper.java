// Stand-in for the Weibo SDK's resource helper: loads an image shipped in the app's assets.
package com.sina.weibo.sdk.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images are looked up in assets, first under the folder of the screen's density
 * ("drawable-xxhdpi/name"), then at the top ("name").
 */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    /** The image as a BitmapDrawable, or null when no asset of that name can be decoded. */
    public static Drawable getDrawable(Context context, String fileName) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        String bucket = dpi <= 160 ? "mdpi" : dpi <= 240 ? "hdpi" : dpi <= 320 ? "xhdpi" : dpi <= 480 ? "xxhdpi" : "xxxhdpi";
        for (String path : new String[] {"drawable-" + bucket + "/" + fileName, fileName}) {
            try (InputStream in = context.getAssets().open(path)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    return new BitmapDrawable(context.getResources(), bitmap);
                }
            } catch (IOException notThere) {
                // try the next place
            }
        }
        return null;
    }
}
