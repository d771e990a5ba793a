/*
 * Tests the two ways media reaches the app. One launches the album through a ShellActivity's media
 * picker, answers it with a made-up album result, and checks that the listener receives a copy of
 * the chosen file. The other fills TestMediaStore with a photo and a video and checks that
 * MediaSyncer copies both, plus their common folder as one bucket, into the app's database. setUp
 * grants the storage permissions and creates DCIM/Camera under external storage before each test.
 */
package com.drasavia.android.ptm.base.medias;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TestMediaStore;
import com.drasavia.android.ptm.base.medias.album.AlbumActivity;
import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.base.medias.picker.AlbumRequest;
import com.drasavia.android.ptm.base.medias.picker.PickerListener;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MediaDataSource;
import com.drasavia.android.ptm.data.model.Contact;
import com.drasavia.android.ptm.data.model.MessageRecord;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MediaPickingTest {

    private Application app;
    private File camera;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The result of mkdirs is ignored; a folder left by an earlier test is fine.
        camera.mkdirs();
    }

    @Test
    public void aPhotoPickedInTheAlbumReachesTheScreenAsACopy() throws Exception {
        File original = new File(camera, "IMG_7.jpg");
        byte[] bytes = {9, 8, 7, 6, 5};
        Files.write(original.toPath(), bytes);
        // A plain Fragment with empty arguments: the screen is only needed as the owner of the
        // media picker and of activity results.
        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(Fragment.class).setArguments(new Bundle());
        ShellActivity screen = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
        AtomicReference<List<PickResult>> picked = new AtomicReference<>();

        screen.getMediaPicker().launchAlbum(AlbumRequest.create().setMaxCount(9), new PickerListener() {
            @Override
            public void onMediaPicked(List<PickResult> selection) {
                picked.set(selection);
            }

            @Override
            public void onAudioPicked(List<PickResult> selection) {
            }
        });
        // Takes the album intent off the started-activity queue; receiveResult below is paired
        // with this same intent.
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());

        // The album answers with the photo the user chose.
        Intent chosen = new Intent().putExtra("extra_result", new ArrayList<>(Collections.singletonList(PickResult.createImage(original.getPath()))));
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, chosen);
        // Polls for the listener, since it is not required to run inside receiveResult.
        assertTrue(ImTestSupport.waitFor(() -> picked.get() != null, 10));

        assertEquals(1, picked.get().size());
        String copy = picked.get().get(0).getPath();
        // The picked path differs from the original while its bytes are equal and the original
        // still exists, so the picker copies the file rather than moving it.
        assertNotEquals(original.getPath(), copy);
        assertArrayEquals(bytes, Files.readAllBytes(new File(copy).toPath()));
        assertTrue(original.exists());
    }

    @Test
    public void theMediaStoreIsCopiedIntoTheAppsDatabase() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        File photo = new File(camera, "IMG_1.jpg");
        File video = new File(camera, "VID_2.mp4");
        Files.write(photo.toPath(), new byte[]{1});
        Files.write(video.toPath(), new byte[]{2});
        // Dates are in seconds and the video lasts 6000 ms. TestMediaStore sorts each file into
        // the images or video table by its MIME prefix and derives its bucket from the Camera
        // folder.
        store.add(photo, "image/jpeg", 1_700_000_001L, 0);
        store.add(video, "video/mp4", 1_700_000_002L, 6000);

        // syncAllMedia returns the number of media it copied: one photo plus one video.
        assertEquals(2, new MediaSyncer(app).syncAllMedia());

        MediaDataSource media = DaoFactory.getInstance(app).getMediaDao();
        List<String> paths = new ArrayList<>();
        for (MessageRecord record : media.getMedia(-1, 0, 10)) {
            paths.add(record.getPath());
        }
        // Sorted before comparing, so the order in which the DAO returns the records doesn't
        // matter.
        Collections.sort(paths);
        assertEquals(java.util.Arrays.asList(photo.getPath(), video.getPath()), paths);
        List<Contact> buckets = media.getBuckets();
        // Both files sit in DCIM/Camera, so they share one bucket. Its expected priority of 2
        // equals the number of files it holds here.
        assertEquals(1, buckets.size());
        assertEquals("Camera", buckets.get(0).getName());
        assertEquals(2, buckets.get(0).getPriority());
    }
}
