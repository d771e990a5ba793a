package com.drasavia.android.ptm.base.medias.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.TestMediaStore;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.lib.album.AlbumAdapter;
import com.drasavia.lib.album.ThumbnailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void theAlbumListsTheMediaTheMediaStoreHoldsNewestFirst() throws Exception {
        List<String> expected = new ArrayList<>();
        AlbumActivity activity = open(expected, "IMG_1.jpg", "IMG_2.png", "VID_3.mp4");

        // The first page shows every medium of every folder.
        AlbumAdapter adapter = (AlbumAdapter) grid(activity).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.add(adapter.getItem(i).getPath());
        }
        assertEquals(expected, shown);
        assertEquals("video", adapter.getItem(0).getType());
    }

    @Test
    public void aTenthPhotoIsRefusedWithTheLimitMessage() throws Exception {
        String[] names = new String[10];
        for (int i = 0; i < 10; i++) {
            names[i] = "IMG_" + i + ".jpg";
        }
        AlbumActivity activity = open(new ArrayList<>(), names);
        RecyclerView grid = grid(activity);

        // The user ticks the ten photos one after another.
        for (int i = 0; i < 10; i++) {
            int position = i;
            assertTrue(ImTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null, 5));
            ((ThumbnailView) grid.findViewHolderForAdapterPosition(i).itemView).flThumbnailSelectionFlag.performClick();
        }
        assertEquals("9/9", ((TextView) activity.findViewById(R.id.tv_select_count)).getText().toString());
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.pick_image_video_limit, 9), R.id.text_view));
    }

    /**
     * The album as a picker of at most 9, over the named camera files (the newest last), once its
     * first page lists them all; their paths go into newestFirst.
     */
    private static AlbumActivity open(List<String> newestFirst, String... names) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore store = TestMediaStore.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File file = new File(camera, names[i]);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            boolean video = names[i].endsWith(".mp4");
            store.add(file, video ? "video/mp4" : names[i].endsWith(".png") ? "image/png" : "image/jpeg", 1_700_000_000L + i, video ? 4000 : 0);
            newestFirst.add(0, file.getPath());
        }

        Intent intent = new Intent(app, AlbumActivity.class)
                .putExtras(AlbumOptions.newPicker().setMaxCount(9).build().toBundle())
                .putExtra("AlbumMode", 2);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView grid = grid(activity);
        assertTrue(ImTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == names.length, 10));
        return activity;
    }

    private static RecyclerView grid(AlbumActivity activity) {
        Fragment all = activity.getSupportFragmentManager().getFragments().get(0);
        return all.getView().findViewById(R.id.recycler_view);
    }
}
