/*
 * The chat's media preview is checked from a real message flow. The test connects, starts
 * MainActivity, serves a small JPEG and a short MP4 file, and has the peer send an image message
 * and then a video message over a raw IM connection. It opens the chat, waits for the video row
 * and taps its bubble, then builds the preview activity from the intent the chat started for a
 * result. The preview's pager must hold both media with the video current. Paging to the image and
 * saving it from its long-press sheet must leave one album row in the TestMediaStore, with the
 * same bytes as the served JPEG.
 */
package com.drasavia.android.ptm.im.ui.chat.mediapreview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.ptm.base.DeviceTestSupport;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TestMediaStore;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.preview.ExoVideoPreviewFragment;
import com.drasavia.android.ptm.base.preview.ImagePreviewFragment;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.ui.chat.ChatFragment;
import com.drasavia.android.ptm.im.ui.chat.MessageAdapter;
import com.drasavia.android.ptm.main.MainActivity;
import com.drasavia.android.ptm.main.MainTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The media preview of a chat: tapping the video the other user sent opens the preview on it,
 * paging back shows the picture sent before it, and saving the picture puts it into the album.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaPreviewTest {

    /**
     * Both are set inside the test and released in tearDown.
     */
    private MainTestSupport support;
    private ActivityController<MainActivity> home;

    @After
    public void tearDown() {
        // The home activity is taken down through pause, stop and destroy, in that order, before
        // the support is closed.
        home.pause().stop().destroy();
        support.close();
    }

    @Test
    public void opensOnTheTappedMessagePagesAndSavesToTheAlbum() throws Exception {
        support = new MainTestSupport();
        support.connect();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // Installed before any save, so the album insert below lands in a store the test can
        // count.
        TestMediaStore store = TestMediaStore.install();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 6 RGB image encoded as JPEG; the width and height in the messages below match
        // it.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] picture = jpeg.toByteArray();
        // Placed on the test's file server under the names that the message URLs below point at.
        DeviceTestSupport.call("PUT", "files?name=blackboard.jpg", picture, null);
        DeviceTestSupport.call("PUT", "files?name=lesson.mp4", new byte[]{0, 0, 0, 24}, null);

        // the other user sends a picture, then a video
        String sessionKey = support.servers.store.singleSession(support.me.imToken, support.peer.imToken).key;
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(support.peer.imToken);
        // content is a JSON string nested inside the JSON event, carrying the file URL and the 8
        // by 6 size.
        other.send("msg_send", new JSONObject().put("sessionKey", sessionKey).put("appMsgId", "image-1").put("contentType", 2)
                .put("content", new JSONObject().put("url", DeviceTestSupport.url("files/blackboard.jpg")).put("width", 8).put("height", 6).toString()));
        other.send("msg_send", new JSONObject().put("sessionKey", sessionKey).put("appMsgId", "video-1").put("contentType", 4)
                .put("content", new JSONObject().put("url", DeviceTestSupport.url("files/lesson.mp4")).put("width", 8).put("height", 6).toString()));
        other.close();

        SessionDescription session = ImEngine.getInstance(support.app).buildSessionDescription(support.peer.imToken);
        ShellActivity chat = support.openChat(session).get();
        RecyclerView messages = MainTestSupport.find(chat.getSupportFragmentManager(), ChatFragment.class).getView()
                .findViewById(ImResources.id.recycler_view);
        MessageAdapter adapter = (MessageAdapter) messages.getAdapter();
        // A one-element array lets the lambda record the position; it stays -1 until a row with
        // content type 4 is seen.
        int[] video = {-1};
        assertTrue(ImTestSupport.waitFor(() -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each pass keeps the last row with content type 4, which is the video's position
                // when one video is present.
                video[0] = adapter.getItem(i).getContentType() == 4 ? i : video[0];
            }
            // The poll also waits for that row's view holder, because the tap below needs its
            // bound view.
            return video[0] >= 0 && messages.findViewHolderForAdapterPosition(video[0]) != null;
        }, 10));

        // a tap on the video's bubble opens the preview on it
        ((ViewGroup) messages.findViewHolderForAdapterPosition(video[0]).itemView.findViewById(R.id.msg_content_container))
                .getChildAt(0).performClick();
        // Robolectric records started activities without launching them, so the test builds the
        // preview itself from the recorded intent.
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(10000, opened.requestCode);
        ShellActivity preview = Robolectric.buildActivity(ShellActivity.class, opened.intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        // Two pages in sending order, image at 0 and video at 1, with the tapped video as the
        // current page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof ExoVideoPreviewFragment);

        // paging back shows the picture; its long-press sheet saves it into the album
        pager.setCurrentItem(0);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(page instanceof ImagePreviewFragment);
        // A long press on the image view brings up the sheet that holds the save entry.
        page.getView().findViewById(R.id.image_view).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The save entry is found by its visible text anywhere in the sheet's window.
        find(sheet.getWindow().getDecorView(), preview.getString(R.string.save_to_album)).performClick();
        // The album file is expected to keep the served file's name.
        File saved = new File(MediaInserter.getAlbumPath("blackboard.jpg"));
        // Saving finishes later, so the store is polled until exactly one image row has the file's
        // path.
        assertTrue(ImTestSupport.waitFor(() -> store.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getPath()) == 1, 10));
        // Equal bytes show the picture was saved as received.
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
    }

    /**
     * Depth-first search, root first, for the first TextView whose text equals the given text.
     * contentEquals compares characters only, so styled text still matches. It returns null when
     * no view matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
