/*
 * Finds an image's pixel size: zero for an empty path, a UrlSizeLoader lookup for paths starting
 * with "http", and otherwise the dimensions BitmapFactory reports for the local file.
 */
package com.drasavia.android.ptm.base.preview;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Size;

import com.drasavia.android.ptm.base.uploader.UrlSizeLoader;

public class ImageSizeResolver {

    public Size resolveSize(String path) {
        if(TextUtils.isEmpty(path)) {
            return new Size(0, 0);
        }

        if(path.startsWith("http")) {
            return new UrlSizeLoader().loadSize(path);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(path, options);
        return new Size(options.outWidth, options.outHeight);
    }
}
