/*
 * Robolectric tests drive the media album over a fake media store. Each test writes small files
 * into the camera folder and registers them with TestMediaStore. It then launches the album as a
 * picker capped at nine and waits until the grid lists every file. Finally it taps thumbnails or
 * buttons and checks the order, the selection counter and toast, the copies handed back to a chat,
 * or the permission path. The two open helpers carry this setup, and grid reaches the recycler
 * view inside the album's first fragment.
 */
package com.drasavia.android.ptm.base.medias.album;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TestMediaStore;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.ui.chat.ChatInputHandler;
import com.drasavia.lib.album.AlbumAdapter;
import com.drasavia.lib.album.ThumbnailView;

import org.junit.After;
import org.junit.Before;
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
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Before
    public void setUp() {
        // Granted before each test so the album lists media instead of asking for access; the
        // interrupted-request test revokes them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // What the album's onDestroy does: the selection is shared, and these albums are not destroyed.
        SelectionManager.getInstance().release();
    }

    @Test
    public void theAlbumListsTheMediaTheMediaStoreHoldsNewestFirst() throws Exception {
        // Left empty here and filled by open with the file paths, newest first.
        List<String> expected = new ArrayList<>();
        // The three files get ascending timestamps, so VID_3 is the newest: it must head the list,
        // and its mp4 extension makes it the video checked at position 0.
        AlbumActivity activity = open(expected, "IMG_1.jpg", "IMG_2.png", "VID_3.mp4");

        // The first page shows every medium of every folder.
        AlbumAdapter adapter = (AlbumAdapter) grid(activity).getAdapter();
        List<String> shown = new ArrayList<>();
        // Collects every path in adapter order, for a direct comparison with the order open built.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.add(adapter.getItem(i).getPath());
        }
        assertEquals(expected, shown);
        assertEquals("video", adapter.getItem(0).getType());
    }

    @Test
    public void aTenthPhotoIsRefusedWithTheLimitMessage() throws Exception {
        // Ten photos, one more than the cap of nine that open sets.
        String[] names = new String[10];
        for (int i = 0; i < 10; i++) {
            names[i] = "IMG_" + i + ".jpg";
        }
        AlbumActivity activity = open(new ArrayList<>(), names);
        RecyclerView grid = grid(activity);

        // The user ticks the ten photos one after another.
        for (int i = 0; i < 10; i++) {
            // An effectively final copy of i, needed because the lambda below cannot capture the
            // loop variable.
            int position = i;
            // The grid binds view holders lazily, so the test waits until the holder for this
            // position exists before tapping its selection flag.
            assertTrue(ImTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null, 5));
            ((ThumbnailView) grid.findViewHolderForAdapterPosition(i).itemView).flThumbnailSelectionFlag.performClick();
        }
        // Ten taps leave the counter at nine of nine: the tenth tap is refused and not counted.
        assertEquals("9/9", ((TextView) activity.findViewById(R.id.tv_select_count)).getText().toString());
        // The refusal shows a custom toast whose text is the limit message formatted with 9.
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.pick_image_video_limit, 9), R.id.text_view));
    }

    /**
     * Photos picked in the chat's album reach the chat each as its own copy. Nine, the chat's most,
     * so that copies follow one another within a millisecond.
     */
    @Test
    public void photosPickedForTheChatGoOnAsCopiesOfThemselves() throws Exception {
        // The chat is a ShellActivity hosting a bare Fragment; only its ability to start the album
        // and receive the result is used.
        Application app = RuntimeEnvironment.getApplication();
        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(Fragment.class).setArguments(new Bundle());
        ShellActivity chat = Robolectric.buildActivity(ShellActivity.class,
                new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup().get();
        // Lets the callback hand the picked list to the test thread, which polls it below.
        AtomicReference<List<PickResult>> picked = new AtomicReference<>();
        // The handler is subclassed so that onMediaPicked only records the list;
        // onAlbumClick(null) starts the album from the chat.
        new ChatInputHandler(chat, SessionDescription.create("s-1", "peer-1", 0)) {
            @Override
            public void onMediaPicked(List<PickResult> list) {
                picked.set(list);
            }
        }.onAlbumClick(null);
        // The intent the chat started; opening the album with it gives the album the chat's own
        // options instead of the picker defaults.
        Intent launch = shadowOf(chat).getNextStartedActivity();

        // The user ticks the nine photos and confirms them in one go.
        String[] names = new String[9];
        for (int i = 0; i < 9; i++) {
            names[i] = "IMG_" + i + ".jpg";
        }
        // Filled by open with the original paths, newest first.
        List<String> originals = new ArrayList<>();
        AlbumActivity album = open(launch, originals, names);
        RecyclerView grid = grid(album);
        for (int i = 0; i < 9; i++) {
            int position = i;
            assertTrue(ImTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null, 5));
            ((ThumbnailView) grid.findViewHolderForAdapterPosition(i).itemView).flThumbnailSelectionFlag.performClick();
        }
        // Confirming sets the album's result. Robolectric does not deliver it by itself, so the
        // next line passes the result intent back to the chat as the answer to launch.
        album.findViewById(R.id.btn_confirm).performClick();
        shadowOf(chat).receiveResult(launch, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        // The picked list reaches the callback later than the result does, so the test waits for
        // it.
        assertTrue(ImTestSupport.waitFor(() -> picked.get() != null, 10));

        assertEquals(9, picked.get().size());
        // Pairs each pick with the original at the same index, so the picks must arrive newest
        // first. Each file holds the bytes 1, 2, i, so a wrong pairing would fail the byte
        // comparison even though every path differs.
        for (int i = 0; i < 9; i++) {
            String copy = picked.get().get(i).getPath();
            assertNotEquals(originals.get(i), copy);
            assertArrayEquals(Files.readAllBytes(new File(originals.get(i)).toPath()), Files.readAllBytes(new File(copy).toPath()));
        }
    }

    /**
     * Without storage access the album asks for it; an interrupted request answers with no
     * results, and the album closes.
     */
    @Test
    public void anInterruptedStorageRequestClosesTheAlbum() {
        // Revokes what setUp granted, so starting the album triggers a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same picker launch as the first open helper, but over no media.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtras(AlbumOptions.newPicker().setMaxCount(9).build().toBundle())
                .putExtra("AlbumMode", 2);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        // The request code the album used; the answer must carry it to reach that request.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;

        // Empty permission and result arrays are the answer an interrupted request gives; the test
        // expects the album to finish on it.
        activity.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        assertTrue(activity.isFinishing());
    }

    /**
     * The album as a picker of at most 9 over the named camera files.
     */
    private static AlbumActivity open(List<String> newestFirst, String... names) throws Exception {
        // Picker options with a maximum of nine travel as intent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtras(AlbumOptions.newPicker().setMaxCount(9).build().toBundle())
                .putExtra("AlbumMode", 2);
        return open(intent, newestFirst, names);
    }

    /**
     * The album of the given launch over the named camera files (the newest last, each its own
     * bytes), once its first page lists them all; their paths go into newestFirst.
     */
    private static AlbumActivity open(Intent intent, List<String> newestFirst, String... names) throws Exception {
        // Installed anew on every call, so each test sees only the files written here.
        TestMediaStore store = TestMediaStore.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // File i gets the bytes 1, 2, i and the timestamp 1_700_000_000 + i, so later names are
        // newer. The type follows the extension: .mp4 is video/mp4 with 4000 as the last argument,
        // .png is image/png, and anything else is image/jpeg with 0.
        for (int i = 0; i < names.length; i++) {
            File file = new File(camera, names[i]);
            Files.write(file.toPath(), new byte[]{1, 2, (byte) i});
            boolean video = names[i].endsWith(".mp4");
            store.add(file, video ? "video/mp4" : names[i].endsWith(".png") ? "image/png" : "image/jpeg", 1_700_000_000L + i, video ? 4000 : 0);
            // Inserting at index 0 reverses the order: IMG_1, IMG_2, VID_3 end up as VID_3, IMG_2,
            // IMG_1.
            newestFirst.add(0, file.getPath());
        }

        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView grid = grid(activity);
        // The album loads its media asynchronously; open returns only once the grid holds exactly
        // as many items as files were written.
        assertTrue(ImTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == names.length, 10));
        return activity;
    }

    private static RecyclerView grid(AlbumActivity activity) {
        // The first fragment attached to the album is the one holding the grid, found by its
        // recycler_view id.
        Fragment all = activity.getSupportFragmentManager().getFragments().get(0);
        return all.getView().findViewById(R.id.recycler_view);
    }
}
