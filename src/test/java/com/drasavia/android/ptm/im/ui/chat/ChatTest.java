package com.drasavia.android.ptm.im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.files.FileChooseActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.ui.session.SessionListFragment2;
import com.drasavia.android.ptm.main.MainActivity;
import com.drasavia.android.ptm.main.MainTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * The chat, opened from its row in the conversations tab: the history shows the other user's
 * message; a typed text goes to the other user over IM (an empty one is not sent) and the answer
 * shows up in the open chat. A file chosen from the "more" panel is uploaded before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private MainTestSupport support;
    private ActivityController<MainActivity> home;
    private ActivityController<ShellActivity> chat;

    @Before
    public void setUp() throws Exception {
        support = new MainTestSupport();
        support.connect();
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // the chat screen is left as it is: ShellActivity.onDestroy commits to a destroyed manager
        home.pause().stop().destroy();
        support.close();
    }

    @Test
    public void showsTheHistoryAndSendsTypedText() throws Exception {
        String sessionKey = support.servers.store.singleSession(support.me.imToken, support.peer.imToken).key;
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(support.peer.imToken);
        other.send("msg_send", new JSONObject().put("sessionKey", sessionKey).put("appMsgId", "hello-1")
                .put("contentType", 1).put("content", "王老师好"));
        SessionListFragment2[] list = new SessionListFragment2[1];
        assertTrue(ImTestSupport.waitFor(() -> (list[0] = MainTestSupport.find(home.get().getSupportFragmentManager(), SessionListFragment2.class)) != null
                && ((RecyclerView) list[0].getView().findViewById(ImResources.id.recycler_view)).findViewHolderForAdapterPosition(0) != null, 10));

        MainTestSupport.tapRow(list[0].getView().findViewById(ImResources.id.recycler_view), 0);
        Intent opened = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        chat = Robolectric.buildActivity(ShellActivity.class, opened).setup();
        ChatFragment fragment = MainTestSupport.find(chat.get().getSupportFragmentManager(), ChatFragment.class);
        assertTrue(ImTestSupport.waitFor(() -> MainTestSupport.shows(chat.get().getWindow().getDecorView(), "王老师好"), 10));
        int shown = fragment.adapter.getItemCount();

        EditText input = chat.get().findViewById(ImResources.id.text_input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("收到，谢谢");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        JSONObject received = other.next("msg_receive").getJSONObject("data");
        assertEquals("收到，谢谢", received.getString("content"));
        assertTrue(ImTestSupport.waitFor(() -> fragment.adapter.getItemCount() == shown + 1
                && MainTestSupport.shows(chat.get().getWindow().getDecorView(), "收到，谢谢"), 10));
        assertEquals("", input.getText().toString());

        other.send("msg_send", new JSONObject().put("sessionKey", sessionKey).put("appMsgId", "reply-1")
                .put("contentType", 1).put("content", "好的"));
        assertTrue(ImTestSupport.waitFor(() -> fragment.adapter.getItemCount() == shown + 2
                && MainTestSupport.shows(chat.get().getWindow().getDecorView(), "好的"), 10));
        other.close();
    }

    @Test
    public void aChosenImageFileIsUploadedFirstAndThenSent() throws Exception {
        // opened as the app's joinSession opens a single chat
        SessionDescription session = ImEngine.getInstance(support.app).buildSessionDescription(support.peer.imToken);
        ShellActivity.Config config = new ShellActivity.Config(support.app).setFragment(ChatFragment.class)
                .setArguments(ChatFragment.createArgumentsWithAnchor(session, 0));
        chat = Robolectric.buildActivity(ShellActivity.class, new Intent(support.app, ShellActivity.class).putExtra("extra_config", config)).setup();
        ChatFragment fragment = MainTestSupport.find(chat.get().getSupportFragmentManager(), ChatFragment.class);
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(support.peer.imToken);
        File image = new File(support.app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // "more" panel, then its file item: the file chooser opens over the chat
        chat.get().findViewById(ImResources.id.input_more).performClick();
        View more = chat.get().findViewById(ImResources.id.more_layout);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(ImTestSupport.waitFor(() -> ((ViewGroup) more).getChildCount() > 0
                && ((RecyclerView) ((ViewGroup) more).getChildAt(0)).findViewHolderForAdapterPosition(0) != null, 5));
        MainTestSupport.tapRow((RecyclerView) ((ViewGroup) more).getChildAt(0), 0);
        ShadowActivity.IntentForResult choose = shadowOf(chat.get()).getNextStartedActivityForResult();
        assertEquals(FileChooseActivity.class.getName(), choose.intent.getComponent().getClassName());
        FileChooseActivity chooser = Robolectric.buildActivity(FileChooseActivity.class, choose.intent).setup().get();
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        assertTrue(ImTestSupport.waitFor(chooser::isFinishing, 5));
        shadowOf(chat.get()).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // the picture shows as the chat's last message
        assertTrue(ImTestSupport.waitFor(() -> fragment.adapter.getItemCount() > 0
                && fragment.adapter.getItem(fragment.adapter.getItemCount() - 1).getStatus() == 2, 10));
        JSONObject received = other.next("msg_receive").getJSONObject("data");
        assertEquals(2, received.getInt("contentType"));
        HttpURLConnection stored = (HttpURLConnection) new URL(new JSONObject(received.getString("content")).getString("url")).openConnection();
        assertEquals(200, stored.getResponseCode());
        other.close();
    }
}
