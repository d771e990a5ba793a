// Stand-in for the in-house library's org.dxw.android.bitmap.BitmapUtils (not available): draws
// views into bitmaps and writes bitmaps to files.
package org.dxw.android.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /** The view as drawn now, on the window's background. */
    public static Bitmap captureView(Activity activity, View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = activity.getWindow().getDecorView().getBackground();
        if (background != null) {
            background.setBounds(0, 0, view.getWidth(), view.getHeight());
            background.draw(canvas);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap to path (PNG when the name ends in ".png", JPEG otherwise), creating the
     * folders, and returns the file's uri.
     */
    public static Uri saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        boolean png = path.toLowerCase().endsWith(".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot encode bitmap to " + path);
            }
        }
        return Uri.fromFile(file);
    }
}
