// Stand-in for the in-house library's org.dxw.android.capture.ActivityResultRouter (not
// available): starts the system crop screen and routes its result back to a listener.
package org.dxw.android.capture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.dxw.android.CaptureResult;

import java.io.File;

/**
 * {@link #prepareCrop} sets the aspect ratio and output file of the next {@link #crop}; the
 * activity hands its results to {@link #handleResult}, which consumes the crop's own.
 */
public class ActivityResultRouter {
    private static final int REQUEST_CROP = 0x7C01;

    public interface ResultListener {
        void onCancel();

        void onCaptured(CaptureResult result);

        /** Where a capture is written when no other path was given. */
        String getOutputPath();
    }

    /** What the next crop produces. */
    public static class CropOptions {
        public int aspectX;
        public int aspectY;
        public String outputPath;
    }

    private final Activity activity;
    private final ResultListener listener;
    private CropOptions cropOptions = new CropOptions();

    public ActivityResultRouter(Activity activity, ResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void prepareCrop(int aspectX, int aspectY, String outputPath) {
        cropOptions = new CropOptions();
        cropOptions.aspectX = aspectX;
        cropOptions.aspectY = aspectY;
        cropOptions.outputPath = outputPath;
    }

    /** Opens the system crop screen on the image at source. */
    public void crop(Uri source) {
        if (cropOptions.outputPath == null) {
            cropOptions.outputPath = listener.getOutputPath();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (cropOptions.aspectX > 0 && cropOptions.aspectY > 0) {
            intent.putExtra("aspectX", cropOptions.aspectX);
            intent.putExtra("aspectY", cropOptions.aspectY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("output", Uri.fromFile(new File(cropOptions.outputPath)));
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** True when the result was the crop's; the listener then hears of it. */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CROP) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onCaptured(new CaptureResult(cropOptions.outputPath));
        } else {
            listener.onCancel();
        }
        return true;
    }
}
