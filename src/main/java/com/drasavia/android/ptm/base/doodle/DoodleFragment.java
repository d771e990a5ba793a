/*
 * Shows one page of the doodle screen and saves it as a JPEG file. onCreate decodes the picture on
 * a background thread and posts the bitmap back to the main thread. onImageLoaded and onCreateView
 * each hand the bitmap to the DoodleView, so it reaches the view whichever of the two runs first.
 * The DoodleRecorder is shared with that view, which adds items to it on touch; the public tool
 * methods forward to the view and undo and redo go to the recorder. Tool methods, addPinup and
 * save need onCreateView to have run, and addPinup with a null point also needs the bitmap.
 */
package com.drasavia.android.ptm.base.doodle;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.doodle.core.DoodleItem;
import com.drasavia.android.ptm.base.doodle.core.DoodleRecorder;
import com.drasavia.android.ptm.base.doodle.event.ImageConvertBitmapErrorEvent;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * One page of the doodle screen: reads its picture (a web url or a local file) into a bitmap,
 * lets the user draw, write and put stickers on it with undo and redo, and saves the result as a
 * JPEG file.
 */
public class DoodleFragment extends Fragment {

    /**
     * Told the picture a page was saved to, or why it could not be saved.
     */
    public interface SaveCallback {
        void onSaved(DoodleParams image);

        void onFailed(String error);
    }

    /**
     * newArguments and onCreate must use this same key, or onCreate reads null params.
     */
    private static final String EXTRA_PARAMS = "extra_doodle_params";
    /** The longest side a picture is read at. */
    private static final int MAX_SIDE = 2048;

    /**
     * Created with the fragment rather than the view, so the page's items survive onCreateView
     * building a new DoodleView; each new view registers its own repaint listener on it.
     */
    private final DoodleRecorder recorder = new DoodleRecorder();
    private DoodleParams params;
    private DoodleView doodleView;
    /**
     * Stays null until decoding succeeds; isReady and onCreateView test this.
     */
    private Bitmap image;

    public static Bundle newArguments(DoodleParams params) {
        // The bundle is meant for setArguments; onCreate reads it back through requireArguments,
        // which throws when no arguments were set.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PARAMS, params);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = requireArguments().getParcelable(EXTRA_PARAMS);
        // Built on the main looper so that onImageLoaded, which touches the view, runs on the UI
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        // Decoding runs off the main thread because the picture may come over the network, and
        // Android throws on network reads from the main thread.
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(params.url);
            } catch (IOException | RuntimeException e) {
                // Any failure leaves bitmap null, which onImageLoaded reports as an error event.
                e.printStackTrace();
            }
            // The lambda below needs an effectively final variable, and bitmap is assigned twice.
            Bitmap result = bitmap;
            main.post(() -> onImageLoaded(result));
        }, "doodle-image").start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        doodleView = new DoodleView(requireContext(), recorder, this::askText);
        // Covers the case where decoding finished before the view existed.
        if (image != null) {
            doodleView.setImage(image);
        }
        return doodleView;
    }

    private void onImageLoaded(Bitmap bitmap) {
        // Null means the read failed or BitmapFactory could not decode the bytes; image stays
        // null, so the page is never ready.
        if (bitmap == null) {
            EventBus.getDefault().post(new ImageConvertBitmapErrorEvent(params.url));
            return;
        }
        image = bitmap;
        // The view may not be created yet; onCreateView then hands over the stored image.
        if (doodleView != null) {
            doodleView.setImage(bitmap);
        }
    }

    /**
     * Reads the picture, halving its size until its longest side is at most {@link #MAX_SIDE}.
     */
    private static Bitmap decode(String url) throws IOException {
        byte[] data;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try (InputStream in = new URL(url).openStream()) {
                data = readAll(in);
            }
        } else {
            try (InputStream in = new FileInputStream(url.startsWith("file://") ? Uri.parse(url).getPath() : url)) {
                data = readAll(in);
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the reduced longest side fits, using integer division:
        // 5000x3000 gives 5000 > 2048, then 2500 > 2048, then 1250, so inSampleSize is 4 and the
        // bitmap is about 1250x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Called by the view when a touch lifts in text mode, with (x, y) in the picture's pixels.
     * Input that is empty after trimming adds nothing. The item is built by the view so it takes
     * the current colour and font size.
     */
    private void askText(float x, float y) {
        EditText input = new EditText(requireContext());
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_input_text)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (!text.isEmpty()) {
                        recorder.add(doodleView.newText(text, x, y));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public DoodleRecorder getRecorder() {
        return recorder;
    }

    /**
     * Whether the picture has been read, so that it can be drawn on.
     */
    public boolean isReady() {
        return image != null;
    }

    public void undo() {
        recorder.undo();
    }

    public void redo() {
        recorder.redo();
    }

    public void selectBrush() {
        doodleView.setMode(DoodleItem.BRUSH);
    }

    public void selectText() {
        doodleView.setMode(DoodleItem.TEXT);
    }

    public void selectBitmap() {
        doodleView.setMode(DoodleItem.BITMAP);
    }

    public void setThickness(int thickness) {
        doodleView.setThickness(thickness);
    }

    public void setFontSize(int fontSize) {
        doodleView.setFontSize(fontSize);
    }

    public void setColor(int color) {
        doodleView.setColor(color);
    }

    public List<DoodleItem> getItems() {
        return recorder.getItems();
    }

    /**
     * Puts the sticker drawn by the given drawable at a point of the picture (its centre when
     * null), shown at the drawable's own size.
     */
    public void addPinup(PointF at, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(requireContext(), drawableRes);
        float scale = doodleView.getScale();
        // 64 dp in screen pixels, used for drawables with no intrinsic size (intrinsic size -1).
        int side = Math.round(64 * getResources().getDisplayMetrics().density);
        // Dividing the screen size by the view's scale gives picture pixels, so the sticker shows
        // at the drawable's size on screen: a 96 px drawable at scale 0.5 becomes 192 picture
        // pixels. Math.max keeps each side at least 1, since createBitmap rejects 0.
        int width = Math.max(1, Math.round((drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : side) / scale));
        int height = Math.max(1, Math.round((drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : side) / scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        // A null point places the sticker at the centre of the picture, which must already be
        // loaded.
        PointF point = at != null ? at : new PointF(image.getWidth() / 2f, image.getHeight() / 2f);
        recorder.add(DoodleItem.bitmap(bitmap, point.x, point.y));
    }

    /**
     * Saves the page as a JPEG file and reports it. A page with nothing drawn on it is reported as
     * it came.
     */
    public void save(SaveCallback callback) {
        // Only items still applied are counted, so a page whose items were all undone is also
        // reported unchanged and no file is written.
        if (recorder.getItemCount() == 0) {
            callback.onSaved(params);
            return;
        }
        // Rendered at the decoded bitmap's size, which may be smaller than the source after
        // sampling.
        Bitmap result = doodleView.render();
        // The file name combines the time in milliseconds with the url's hash code.
        String path = new MediaPathProvider().buildMediaPath("ExampleApp/Photos/",
                "doodle_" + System.currentTimeMillis() + "_" + params.url.hashCode(), "jpeg");
        try (OutputStream out = new FileOutputStream(path)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On a write failure only onFailed is called, never onSaved.
            callback.onFailed(e.getMessage());
            return;
        }
        // A new params object describes the saved file; width and height are those of the rendered
        // bitmap.
        DoodleParams saved = new DoodleParams();
        saved.url = path;
        saved.width = result.getWidth();
        saved.height = result.getHeight();
        callback.onSaved(saved);
    }
}
