package com.drasavia.android.ptm.base.medias.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.TestMediaStore;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.lib.album.AlbumAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void theAlbumListsTheMediaTheMediaStoreHoldsNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore store = TestMediaStore.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        List<String> expected = new ArrayList<>();
        String[] names = {"IMG_1.jpg", "IMG_2.png", "VID_3.mp4"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(camera, names[i]);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            store.add(file, i == 0 ? "image/jpeg" : i == 1 ? "image/png" : "video/mp4", 1_700_000_000L + i, i == 2 ? 4000 : 0);
            expected.add(0, file.getPath());
        }

        Intent intent = new Intent(app, AlbumActivity.class)
                .putExtras(AlbumOptions.newPicker().setMaxCount(9).build().toBundle())
                .putExtra("AlbumMode", 2);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();

        // The first page shows every medium of every folder.
        Fragment all = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView grid = all.getView().findViewById(R.id.recycler_view);
        assertTrue(ImTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == expected.size(), 10));
        AlbumAdapter adapter = (AlbumAdapter) grid.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.add(adapter.getItem(i).getPath());
        }
        assertEquals(expected, shown);
        assertEquals("video", adapter.getItem(0).getType());
    }
}
