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
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.ui.session.SessionListFragment2;
import com.drasavia.android.ptm.main.MainActivity;
import com.drasavia.android.ptm.main.MainTestSupport;
import com.drasavia.ptm.contacts.biz.ContactsBiz;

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
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The chat, opened from its row in the conversations tab: the history shows the other user's
 * message; a typed text goes to the other user over IM (an empty one is not sent) and the answer
 * shows up in the open chat; deleting the session in the list behind empties the open chat. A file
 * chosen from the "more" panel is uploaded before it is sent and goes by its name. The title bar's
 * menu opens the chat settings; a group's owner can type and mention a member by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The support object is made new for each test. It provides the app, both accounts, the
     * servers and the helpers that find fragments and tap rows.
     */
    private MainTestSupport support;
    private ActivityController<MainActivity> home;
    /**
     * Set by the first test when the chat row is tapped, and by open() in the other tests.
     */
    private ActivityController<ShellActivity> chat;

    @Before
    public void setUp() throws Exception {
        support = new MainTestSupport();
        // Connects to IM before the main activity is built, so the activity starts against a live
        // connection.
        support.connect();
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // the chat screen is left as it is: ShellActivity.onDestroy commits to a destroyed manager
        home.pause().stop().destroy();
        // Closes the servers' connection after the main activity has been destroyed.
        support.close();
    }

    @Test
    public void showsTheHistoryAndSendsTypedText() throws Exception {
        String sessionKey = support.servers.store.singleSession(support.me.imToken, support.peer.imToken).key;
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(support.peer.imToken);
        // The peer writes before the conversations list is read, so the session shows up as the
        // list's first row.
        other.send("msg_send", new JSONObject().put("sessionKey", sessionKey).put("appMsgId", "hello-1")
                .put("contentType", 1).put("content", "王老师好"));
        SessionListFragment2[] list = new SessionListFragment2[1];
        // Waits both for the list fragment to exist and for its first row to be bound, because
        // tapRow needs a laid-out row.
        assertTrue(ImTestSupport.waitFor(() -> (list[0] = MainTestSupport.find(home.get().getSupportFragmentManager(), SessionListFragment2.class)) != null
                && ((RecyclerView) list[0].getView().findViewById(ImResources.id.recycler_view)).findViewHolderForAdapterPosition(0) != null, 10));

        MainTestSupport.tapRow(list[0].getView().findViewById(ImResources.id.recycler_view), 0);
        // Tapping the row starts the chat for a result; its intent is used to build the chat
        // ShellActivity.
        Intent opened = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        chat = Robolectric.buildActivity(ShellActivity.class, opened).setup();
        ChatFragment fragment = MainTestSupport.find(chat.get().getSupportFragmentManager(), ChatFragment.class);
        assertTrue(ImTestSupport.waitFor(() -> MainTestSupport.shows(chat.get().getWindow().getDecorView(), "王老师好"), 10));
        // The count after the history has loaded is the baseline for the sends that follow.
        int shown = fragment.adapter.getItemCount();

        EditText input = chat.get().findViewById(ImResources.id.text_input);
        // This send is made while the input is empty. The shown + 1 check below fails if it added
        // a message.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("收到，谢谢");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        // Blocks until the peer's socket delivers a msg_receive; the 10 s socket timeout limits
        // the wait.
        JSONObject received = other.next("msg_receive").getJSONObject("data");
        assertEquals("收到，谢谢", received.getString("content"));
        assertTrue(ImTestSupport.waitFor(() -> fragment.adapter.getItemCount() == shown + 1
                && MainTestSupport.shows(chat.get().getWindow().getDecorView(), "收到，谢谢"), 10));
        // The input is cleared once the text has been sent.
        assertEquals("", input.getText().toString());

        other.send("msg_send", new JSONObject().put("sessionKey", sessionKey).put("appMsgId", "reply-1")
                .put("contentType", 1).put("content", "好的"));
        assertTrue(ImTestSupport.waitFor(() -> fragment.adapter.getItemCount() == shown + 2
                && MainTestSupport.shows(chat.get().getWindow().getDecorView(), "好的"), 10));
        // The raw client is closed before the session is deleted.
        other.close();

        ((RecyclerView) list[0].getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_delete).performClick();
        // Deleting the session in the list behind the open chat must empty the chat's adapter.
        assertTrue(ImTestSupport.waitFor(() -> fragment.adapter.getItemCount() == 0, 10));
    }

    @Test
    public void aChosenImageFileIsUploadedFirstAndThenSent() throws Exception {
        // The session description is built by ImEngine from the peer's IM token, without going
        // through the list.
        ChatFragment fragment = open(ImEngine.getInstance(support.app).buildSessionDescription(support.peer.imToken));
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(support.peer.imToken);
        File image = new File(support.app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A small 40x30 PNG is written to the cache directory to act as the chosen file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        choose(image);

        // the picture shows as the chat's last message
        assertTrue(ImTestSupport.waitFor(() -> fragment.adapter.getItemCount() > 0
                && fragment.adapter.getItem(fragment.adapter.getItemCount() - 1).getContentType() == 2, 10));
        JSONObject received = other.next("msg_receive").getJSONObject("data");
        assertEquals(2, received.getInt("contentType"));
        // The content is a JSON string whose url must answer 200, which shows the image was stored
        // before the message was sent.
        HttpURLConnection stored = (HttpURLConnection) new URL(new JSONObject(received.getString("content")).getString("url")).openConnection();
        assertEquals(200, stored.getResponseCode());
        other.close();
    }

    @Test
    public void aSentFileGoesByItsName() throws Exception {
        open(ImEngine.getInstance(support.app).buildSessionDescription(support.peer.imToken));
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(support.peer.imToken);
        // The file is written as UTF-8 text; only its name is checked.
        File notes = Files.write(new File(support.app.getCacheDir(), "notes.txt").toPath(), "作业".getBytes("UTF-8")).toFile();
        choose(notes);

        assertTrue(ImTestSupport.waitFor(() -> MainTestSupport.shows(chat.get().getWindow().getDecorView(), "notes.txt"), 10));
        JSONObject received = other.next("msg_receive").getJSONObject("data");
        // The file message's content JSON carries the file's name as fileName.
        assertEquals("notes.txt", new JSONObject(received.getString("content")).getString("fileName"));
        other.close();
    }

    @Test
    public void theTitleBarMenuOpensTheChatSettings() throws Exception {
        open(ImEngine.getInstance(support.app).buildSessionDescription(support.peer.imToken));
        ViewGroup right = chat.get().getTitleBar().getTitleBarView().getRightView();
        // The title bar's right view gets its menu button later, so the test waits for a child.
        assertTrue(ImTestSupport.waitFor(() -> right.getChildCount() > 0, 10));
        right.getChildAt(0).performClick();
        // The settings screen is a ShellActivity, and its extra_config names the fragment to show.
        ShellActivity.Config settings = shadowOf(chat.get()).getNextStartedActivity().getParcelableExtra("extra_config");
        assertEquals(SingleChatSettingFragment.class.getName(), settings.fragmentClassName);
    }

    @Test
    public void theGroupOwnerMentionsAMemberByName() throws Exception {
        // a group chat as the contact picker creates it, opened by its owner once its rules are fetched
        SessionDescription group = ContactsBiz.getInstance(support.app).createGroup(Collections.singletonList(support.peer.imToken));
        open(group);
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(support.peer.imToken);
        // The chat is usable for the owner only after the group's session is stored locally.
        assertTrue(ImTestSupport.waitFor(() -> ContactsBiz.getInstance(support.app).hasLocalSession(group.peerId), 10));

        EditText input = chat.get().findViewById(ImResources.id.text_input);
        // Typing '@' starts the member picker for a result.
        input.append("@");
        Intent pick = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        ShellActivity members = Robolectric.buildActivity(ShellActivity.class, pick).setup().get();
        RecyclerView list = members.findViewById(R.id.recycler_view);
        // The picker is expected to list two members before the test looks for the name.
        assertTrue(ImTestSupport.waitFor(() -> list.getChildCount() == 2, 10));
        for (int i = 0; i < 2; i++) {
            // Clicks only the row that shows the wanted name.
            if (MainTestSupport.shows(list.getChildAt(i), "李老师")) {
                list.getChildAt(i).performClick();
            }
        }
        // Passes the picker's result back to the chat, which inserts the mention into the input.
        shadowOf(chat.get()).receiveResult(pick, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        assertEquals("@李老师 ", input.getText().toString());

        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        JSONObject received = other.next("msg_receive").getJSONObject("data");
        // Content type 6 is the type the assertion expects for a message with a mention.
        assertEquals(6, received.getInt("contentType"));
        assertEquals("@李老师 ", received.getString("content"));
        other.close();
    }

    /**
     * Stores the opened chat in the field so the tests can reach its views, and returns its
     * ChatFragment.
     */
    private ChatFragment open(SessionDescription session) {
        chat = support.openChat(session);
        return MainTestSupport.find(chat.get().getSupportFragmentManager(), ChatFragment.class);
    }

    /**
     * The file, chosen from the "more" panel's file item: the file chooser opens over the chat.
     */
    private void choose(File file) throws Exception {
        chat.get().findViewById(ImResources.id.input_more).performClick();
        View more = chat.get().findViewById(ImResources.id.more_layout);
        // Gives the more panel 100 ms on the looper before polling for its grid.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(ImTestSupport.waitFor(() -> ((ViewGroup) more).getChildCount() > 0
                && ((RecyclerView) ((ViewGroup) more).getChildAt(0)).findViewHolderForAdapterPosition(0) != null, 5));
        // The first item of the more panel's grid is the file item.
        MainTestSupport.tapRow((RecyclerView) ((ViewGroup) more).getChildAt(0), 0);
        ShadowActivity.IntentForResult choose = shadowOf(chat.get()).getNextStartedActivityForResult();
        assertEquals(FileChooseActivity.class.getName(), choose.intent.getComponent().getClassName());
        FileChooseActivity chooser = Robolectric.buildActivity(FileChooseActivity.class, choose.intent).setup().get();
        // The chooser itself starts another activity for a result; answering that with the file's
        // URI is what makes it choose.
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // The chooser finishes once it has set its result, so its result is read only after that.
        assertTrue(ImTestSupport.waitFor(chooser::isFinishing, 5));
        // Hands the chooser's result code and intent back to the chat, as the system would.
        shadowOf(chat.get()).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }
}
