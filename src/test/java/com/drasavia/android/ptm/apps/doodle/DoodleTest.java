/*
 * Exercises the doodle screen and the pen handler that draws into ScribbleView. The main test
 * hosts DoodleMainFragment in ShellActivity with two pictures, a white 400 by 300 PNG and a path
 * that has no file. It draws a green stroke, a text and a sticker on the first page, and undoes
 * and redoes the last item. It checks that the unreadable page stays not ready, then saves and
 * checks the decoded pixels of the new file. Robolectric's native graphics mode is on so bitmaps
 * really hold what was drawn; the pen test checks that one handler scales the same pen position to
 * each view it is bound to.
 */
package com.drasavia.android.ptm.apps.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytato.scribble.ScribbleView;
import com.cytato.scribble.service.PenScribbleHandler;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.doodle.DoodleFragment;
import com.drasavia.android.ptm.base.doodle.DoodleParams;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The doodle screen: a stroke in the picked colour, a text and a sticker go on the first picture,
 * undo and redo step through them, and saving hands back the drawn picture as a new file. The
 * second picture cannot be read: its page stays not ready and comes back as it was given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleTest {

    @Test
    public void drawsWritesAndSavesThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A plain white picture, so any colour found later in the saved file must come from the
        // drawing.
        Bitmap white = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        File picture = new File(app.getCacheDir(), "homework.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<DoodleParams> images = new ArrayList<>();
        images.add(params(picture.getAbsolutePath()));
        // The path has no file behind it, which keeps the second page from becoming ready.
        images.add(params(new File(app.getCacheDir(), "missing.png").getAbsolutePath()));

        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(DoodleMainFragment.class)
                .hideTitleBarFlag().setArguments(DoodleMainFragment.newArguments(images, 0));
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
        View root = activity.getWindow().getDecorView();
        DoodleMainFragment screen = mainFragment(activity);
        // layout() always returns true; it is in the condition so every poll measures and lays out
        // the window at 1080 by 1920, giving the pages their size before readiness is checked.
        assertTrue(ImTestSupport.waitFor(() -> layout(root) && screen.getChildFragmentManager().getFragments().size() == 2
                && ((DoodleFragment) screen.getChildFragmentManager().getFragments().get(0)).isReady(), 10));
        List<Fragment> pages = screen.getChildFragmentManager().getFragments();
        DoodleFragment page = (DoodleFragment) pages.get(0);
        View canvas = page.getView();

        root.findViewById(R.id.tv_setting_color).performClick();
        root.findViewById(R.id.v_color_green).performClick();
        root.findViewById(R.id.tv_setting_thickness).performClick();
        root.findViewById(R.id.view_12).performClick();
        // Canvas centre; the stroke runs 100 px to each side of it.
        float cx = canvas.getWidth() / 2f;
        float cy = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, cx - 100, cy);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 100, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx + 100, cy);

        root.findViewById(R.id.tv_text).performClick();
        // A tap 200 px below the centre places the text and opens the input dialog.
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy + 200);
        touch(canvas, MotionEvent.ACTION_UP, cx, cy + 200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("很好");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the confirmed text is added before the next tool is
        // picked.
        ShadowLooper.idleMainLooper();

        root.findViewById(R.id.tv_bitmap).performClick();
        RecyclerView stickers = root.findViewById(R.id.recycler_view);
        // Lays out again so the sticker list has item views to click.
        layout(root);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Three items in order: stroke, text, sticker; index 1 is therefore the text.
        assertEquals(3, page.getRecorder().getItemCount());
        assertEquals("很好", page.getItems().get(1).getText());

        View undo = root.findViewById(R.id.iv_undo);
        View redo = root.findViewById(R.id.iv_redo);
        undo.performClick();
        // Undo removes the sticker, the last item added, and makes redo available.
        assertEquals(2, page.getRecorder().getItemCount());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals(3, page.getRecorder().getItemCount());
        // Redo restores the sticker, and with nothing left to redo its button turns disabled.
        assertFalse(redo.isEnabled());

        ViewPager pager = root.findViewById(R.id.view_pager);
        // Switches to the unreadable picture without animation.
        pager.setCurrentItem(1, false);
        assertFalse(((DoodleFragment) pages.get(1)).isReady());
        // Tools are disabled on a page that is not ready, and picking the brush shows the error
        // toast instead.
        assertFalse(root.findViewById(R.id.tv_setting_color).isEnabled());
        root.findViewById(R.id.tv_brush).performClick();
        assertEquals(app.getString(R.string.doodle_toast_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_view)).getText().toString());

        // Lets two seconds of delayed main-thread work run before saving.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        root.findViewById(R.id.tv_confirm).performClick();
        assertTrue(ImTestSupport.waitFor(activity::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<DoodleParams> saved = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("extra_image_list");
        assertEquals(2, saved.size());
        // The unreadable picture comes back with its url unchanged.
        assertEquals(images.get(1).url, saved.get(1).url);
        byte[] jpeg = Files.readAllBytes(Paths.get(saved.get(0).url));
        Bitmap drawn = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The saved picture keeps the original 400 px width rather than the 1080 px canvas width.
        assertEquals(400, drawn.getWidth());
        // Row 150 is the middle of the 300 px picture; x 225 lies on the stroke beside the
        // sticker, where green must clearly outweigh red and blue.
        int stroke = drawn.getPixel(225, 150);
        assertTrue(Integer.toHexString(stroke), Color.green(stroke) > Color.red(stroke) + 60 && Color.green(stroke) > Color.blue(stroke) + 60);
        // The picture centre, where the sticker is expected, must read strongly red.
        int sticker = drawn.getPixel(200, 150);
        assertTrue(Integer.toHexString(sticker), Color.red(sticker) > 200 && Color.green(sticker) < 100);
        // A corner far from all items must still be close to white.
        assertTrue(Color.red(drawn.getPixel(5, 5)) > 240 && Color.blue(drawn.getPixel(5, 5)) > 240);
    }

    private static DoodleParams params(String url) {
        DoodleParams params = new DoodleParams();
        params.url = url;
        params.width = 400;
        params.height = 300;
        return params;
    }

    /**
     * Fails the test with an AssertionError when the doodle fragment is not among the activity's
     * fragments.
     */
    private static DoodleMainFragment mainFragment(ShellActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DoodleMainFragment) {
                return (DoodleMainFragment) fragment;
            }
        }
        throw new AssertionError("no doodle screen");
    }

    @Test
    public void penPointsAreScaledToANewlyBoundViewOfAnotherSize() {
        // One handler is bound in turn to two views of different widths.
        PenScribbleHandler pen = new PenScribbleHandler();
        List<String> downs = new ArrayList<>();
        for (int width : new int[]{100, 200}) {
            ScribbleView view = new ScribbleView(RuntimeEnvironment.getApplication()) {
                @Override
                public void drawActionDown(float x, float y, boolean byFinger) {
                    super.drawActionDown(x, y, byFinger);
                    downs.add(x + "," + y);
                }
            };
            // Each view is given its own width before being bound, so the pen handler must use the
            // size of the view bound last.
            view.layout(0, 0, width, 100);
            pen.bindView(view, true, false, false);
            pen.onPenPositionChanged(0, 11300, 8325, 1, 1);
            // The same pen position is sent to both views; only the first call of each pair is
            // expected to reach drawActionDown.
            pen.onPenPositionChanged(0, 11300, 8325, 0, 0);
        }
        // The same pen position gives x 50 on the 100 px view and x 100 on the 200 px view, with y
        // 50 on both, so x follows the width of the view bound last.
        assertEquals(Arrays.asList("50.0,50.0", "100.0,50.0"), downs);
    }

    /**
     * Fixed at 1080 by 1920 so layout does not depend on the test device; always returns true so
     * it can be called inside a waitFor condition.
     */
    private static boolean layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return true;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, so each event stands alone rather than being
        // timed against an earlier press.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once it has been delivered.
        event.recycle();
    }
}
