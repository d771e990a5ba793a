/*
 * Robolectric tests of two preview screens. One hosts MediaPreviewFragment in a ShellActivity over
 * URLs from the device test servers and saves a long-pressed image through the fake media store.
 * The other opens AlbumPreviewActivity over one folder of that store and confirms a single pick
 * into the shared SelectionManager. setUp grants storage access and installs a fresh store in the
 * store field, which both tests query. find searches a view tree for a label.
 */
package com.drasavia.android.ptm.base.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.ptm.base.DeviceTestSupport;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TestMediaStore;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.medias.album.SelectionManager;
import com.drasavia.android.ptm.base.preview.selection.BucketPreviewSelector;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {

    private Application app;
    private TestMediaStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store = TestMediaStore.install();
    }

    @Test
    public void aLongPressedImageIsSavedToTheAlbum() throws Exception {
        // ImageIO encodes a real 8 by 6 JPEG, so the preview works on decodable image bytes.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] picture = jpeg.toByteArray();
        // Served at files/board.jpg; the saved copy is compared with these exact bytes.
        DeviceTestSupport.call("PUT", "files?name=board.jpg", picture, null);
        // Position 0 is the image and position 1 the video, with the default long-click handler
        // supplying the sheet.
        Bundle args = MediaPreviewFragment.createArguments(0, Arrays.asList(
                new PreviewItem(1, DeviceTestSupport.url("files/board.jpg")),
                new PreviewItem(2, DeviceTestSupport.url("files/lesson.mp4"))), new DefaultPreviewMediaLongClickHandler());
        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(MediaPreviewFragment.class).setArguments(args)
                .hideTitleBarFlag();
        ShellActivity activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();

        // The first page is the image; a long press offers to send it or to save it.
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // instantiateItem returns the page fragment for position 0, whose view takes the long
        // press.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(page instanceof ImagePreviewFragment);
        page.getView().findViewById(R.id.image_view).performLongClick();
        // The long press opens a dialog; find looks through its decor view for the save and send
        // labels.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View save = find(sheet.getWindow().getDecorView(), activity.getString(R.string.save_to_album));
        assertNotNull(save);
        assertNotNull(find(sheet.getWindow().getDecorView(), activity.getString(R.string.send_to_friend)));

        save.performClick();
        // MediaInserter derives the save location from the file name alone.
        File saved = new File(MediaInserter.getAlbumPath("board.jpg"));
        // Saving completes asynchronously; it counts as done once the images table holds exactly
        // one row with that path.
        assertTrue(ImTestSupport.waitFor(() -> store.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getPath()) == 1, 10));
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void theAlbumPreviewPagesThroughTheFolderAndConfirmsTheSelection() throws Exception {
        // A folder of three images with ascending timestamps: board1 is the oldest.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Class");
        folder.mkdirs();
        int firstId = 0;
        for (int i = 1; i <= 3; i++) {
            File file = new File(folder, "board" + i + ".jpg");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            // parseId takes the row id from the URI that store.add returns; firstId keeps the
            // first id, which is board1's.
            int id = (int) android.content.ContentUris.parseId(store.add(file, "image/jpeg", 1_700_000_000L + i, 0));
            firstId = firstId == 0 ? id : firstId;
        }
        // The manager is a singleton, so any selection left by another test is cleared first.
        SelectionManager.getInstance().release();
        Bundle args = new Bundle();
        // The bucket id is the hash code of the folder's lowercase path.
        args.putInt("extra_bucket_id", folder.getPath().toLowerCase().hashCode());
        // Anchored on board1, so the pager opens on it, as asserted below.
        args.putInt("extra_anchor_data_id", firstId);
        args.putInt("extra_limit", 9);
        Intent intent = new Intent(app, AlbumPreviewActivity.class)
                .putExtra("extra_source", BucketPreviewSelector.class.getName())
                .putExtra("extra_arguments", args);
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, intent).setup().get();

        ViewPager pager = preview.findViewById(R.id.view_pager);
        // The adapter is set only after loading, so it may be null at first; the wait ends when it
        // holds all three images.
        assertTrue(ImTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10));
        AlbumPagerAdapter adapter = (AlbumPagerAdapter) pager.getAdapter();
        assertEquals(new File(folder, "board1.jpg").getPath(), adapter.getMediaItem(pager.getCurrentItem()).getPath());

        // Ticking the current page and confirming must finish with RESULT_OK and leave board1 as
        // the only selected image.
        preview.findViewById(R.id.iv_selection_flag).performClick();
        preview.findViewById(R.id.btn_confirm).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(1, SelectionManager.getInstance().getSelectedImages().size());
        assertEquals(new File(folder, "board1.jpg").getPath(), SelectionManager.getInstance().getSelectedImages().get(0).getPath());
    }

    /**
     * Depth-first: returns the first TextView whose text equals text, checking a view before its
     * children, or null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
