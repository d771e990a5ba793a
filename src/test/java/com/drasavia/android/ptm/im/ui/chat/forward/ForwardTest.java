/*
 * Forwarding is checked end to end. Each test logs one account in, connects the IM engine and
 * sends real messages to other accounts, which listen over raw IM clients. It then hosts a forward
 * screen in ShellActivity with the pending message ids, taps a target row and confirms the dialog.
 * The receiving raw client reads msg_receive events to show what arrived. setUp clears the
 * ImEngine, ImClient and DaoFactory singletons by reflection so every test rebuilds them for its
 * own login. The session interceptor goes onto the shared HttpClient only while the static flag is
 * still unset.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.api.interceptor.SessionInterceptor;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.widget.dialog.AbstractContentDialog;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.data.model.BaseRecord;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.im.ImClient;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.engine.message.TextMessage;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.ui.search.NavigationTestApp;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.dxw.http.HttpClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import standin.server.Accounts;
import standin.server.StandInServers;

/**
 * Forwarding messages of one chat to a recent session or to a contact found by search: after the
 * confirm dialog the copies go through the IM stand-in and reach the other user; revoked messages
 * are left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavigationTestApp.class)
public class ForwardTest {

    /**
     * Static so it outlives a single test instance: once set, later setUp calls skip adding a
     * second interceptor to the same HttpClient.
     */
    private static boolean sessionHeader;

    private StandInServers servers;
    private Application app;
    private Accounts.Account me;
    private ImEngine engine;
    private MessageDataSource messages;

    @Before
    public void setUp() throws Exception {
        servers = ImTestSupport.servers();
        app = RuntimeEnvironment.getApplication();
        if (!sessionHeader) {
            // the app's HTTP calls carry the stored login, as the app's own application sets up
            HttpClient.getInstance().addInterceptor(new SessionInterceptor(
                    () -> new AccountPrefs(RuntimeEnvironment.getApplication()).getSession()));
            sessionHeader = true;
        }
        // Cleared before logIn so that the getInstance calls below build the engine, client and
        // database helper anew for this login rather than reuse the previous test's objects.
        reset(ImEngine.class, "instance");
        reset(ImClient.class, "instance");
        reset(DaoFactory.class, "helper");
        // The logged-in account's imToken owns every message these tests store and is the sender
        // of the revoked rows.
        me = ImTestSupport.logIn(app, "13800000001");
        engine = ImEngine.getInstance(app);
        messages = DaoFactory.getInstance(app).getMessageDao();
        ImClient.getInstance(app).reconnect();
        // The test starts only when both ends agree the link is up: the engine reports connected
        // and the server lists this token online, within the waitFor limit of 20.
        assertTrue(ImTestSupport.waitFor(() -> engine.isConnected() && servers.im.isOnline(me.imToken), 20));
    }

    @After
    public void tearDown() {
        // The engine is stopped before the helper is closed; the reset in the next setUp makes
        // DaoFactory open a new one.
        engine.disconnect();
        DaoFactory.getInstance(app).getHelper().close();
    }

    @Test
    public void messagesForwardedToARecentSessionArriveAndRevokedOnesAreLeftOut() throws Exception {
        ImTestSupport.RawClient bob = client("13800000002");
        ImTestSupport.RawClient carol = client("13800000003");
        SessionDescription withBob = engine.buildSessionDescription(token("13800000002"));
        long first = send(withBob, bob, "f-1", "周五开会");
        long second = send(withBob, bob, "f-2", "带上教案");
        // Written only to the local database, never sent; its content is its uuid, so a forwarded
        // copy would show up as a text other than the two expected ones.
        long revoked = revokedMessage(withBob, "f-0");
        SessionDescription withCarol = engine.buildSessionDescription(token("13800000003"));
        // Only there to give the chooser a recent session with the third account.
        send(withCarol, carol, "c-1", "你好");

        ShellActivity chooser = open(ForwardTargetChooserFragment.class, ForwardTargetChooserFragment.newArguments(
                new MessagesPendingToForward(Arrays.asList(revoked, first, second))));
        RecyclerView recent = chooser.findViewById(R.id.recycler_view);
        // At least two rows are awaited, since recent sessions from other tests may also be
        // listed; the row is then located by session key instead of by index.
        assertTrue(ImTestSupport.waitFor(() -> recent.getAdapter().getItemCount() >= 2, 10));
        tapRow(recent, positionOf(recent, withCarol.peerId));
        confirm();

        // The first read must already be the first text, so nothing for the revoked row came
        // before it.
        assertEquals("周五开会", carol.next("msg_receive").getJSONObject("data").getString("content"));
        assertEquals("带上教案", carol.next("msg_receive").getJSONObject("data").getString("content"));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        bob.close();
        carol.close();
    }

    @Test
    public void messageForwardedToAContactFoundBySearchArrives() throws Exception {
        // One message is sent to the second account. The fourth account becomes a searchable
        // contact by storing a friend group with id 5 and saving the user into group 5. Typing the
        // first character of the saved name and pressing search must list it. Tapping it and
        // confirming must deliver the message to that account.
        ImTestSupport.RawClient bob = client("13800000002");
        ImTestSupport.RawClient dave = client("13800000004");
        SessionDescription withBob = engine.buildSessionDescription(token("13800000002"));
        long id = send(withBob, bob, "s-1", "教案在附件里");
        DaoFactory factory = DaoFactory.getInstance(app);
        factory.getFriendGroupDao().insert(new FriendInfo(me.imToken, 5, "同事", true));
        // The trailing 5 puts the user into the group inserted just above.
        factory.getUserDao().saveUser(new BaseRecord(me.imToken, token("13800000004"), "赵老师", null, 0), null, 5);

        ShellActivity search = open(ForwardTargetSearchFragment.class,
                ForwardTargetSearchFragment.newArguments(new MessagesPendingToForward(id)));
        EditText bar = search.findViewById(R.id.search_bar);
        bar.setText("赵");
        // The editor action is fired directly, as the keyboard's search key would.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        assertTrue(ImTestSupport.waitFor(() -> results.getAdapter().getItemCount() >= 1, 10));
        // Row 0 is tapped without a key check; this list is the search results, which positionOf
        // cannot read.
        tapRow(results, 0);
        confirm();

        // The session with the contact is made on the server first; the forward follows.
        assertTrue(ImTestSupport.waitFor(search::isFinishing, 20));
        assertEquals("教案在附件里", dave.next("msg_receive").getJSONObject("data").getString("content"));
        bob.close();
        dave.close();
    }

    @Test
    public void forwardingOnlyRevokedMessagesSendsNothing() throws Exception {
        ImTestSupport.RawClient bob = client("13800000002");
        SessionDescription withBob = engine.buildSessionDescription(token("13800000002"));
        // Sent only so that a recent session with the second account exists to tap.
        send(withBob, bob, "r-1", "收到");
        long revoked = revokedMessage(withBob, "r-0");

        ShellActivity chooser = open(ForwardTargetChooserFragment.class,
                ForwardTargetChooserFragment.newArguments(new MessagesPendingToForward(revoked)));
        RecyclerView recent = chooser.findViewById(R.id.recycler_view);
        // The server keeps the sessions of earlier tests: the list may hold more than this one.
        assertTrue(ImTestSupport.waitFor(() -> recent.getAdapter().getItemCount() >= 1, 10));
        tapRow(recent, positionOf(recent, withBob.peerId));
        confirm();

        // The toast carries its own view, so its text is read from that view's text_view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.drasavia.uibase.toast.R.id.text_view);
        assertEquals(app.getString(R.string.message_has_been_revoked_while_forwarding), toast.getText().toString());
        assertFalse(chooser.isFinishing());
        bob.close();
    }

    private ImTestSupport.RawClient client(String mobile) throws Exception {
        // Logs the account in on the server and opens a raw IM connection under its token; the
        // test reads what that account receives through the returned client.
        Accounts.Account account = servers.accounts.byMobile(mobile);
        servers.accounts.login(account.mobile, account.password);
        return new ImTestSupport.RawClient(account.imToken);
    }

    private String token(String mobile) {
        return servers.accounts.byMobile(mobile).imToken;
    }

    /**
     * Sends a text in the chat, waits until the other user has it and the server confirmed it;
     * gives the local id of the stored message.
     */
    private long send(SessionDescription session, ImTestSupport.RawClient other, String uuid, String text) throws Exception {
        // insertAndSend stores the row and sends it. next blocks until the peer has the event,
        // then the database is polled for the row.
        engine.insertAndSend(session, new TextMessage(session.peerId, uuid, text));
        other.next("msg_receive");
        // The null check comes first because the stored row may not be found yet; it also guards
        // the second getLatestId call inside the same condition.
        assertTrue(ImTestSupport.waitFor(() -> messages.getLatestId(uuid) != null
                && messages.getChatInfo(messages.getLatestId(uuid)).getSendStatus() == 1, 10));
        return messages.getLatestId(uuid);
    }

    /**
     * A message of the chat that was revoked (content type 1001), as the revoke notice leaves it.
     */
    private long revokedMessage(SessionDescription session, String uuid) {
        // The row is inserted directly into the message store and never goes through the IM link.
        ChatInfo m = new ChatInfo();
        m.setOwnerId(me.imToken);
        m.setSessionKey(session.peerId);
        // The uuid goes in the content field, as in the rows the sends leave; getLatestId below is
        // asked for that same uuid.
        m.setContent(uuid);
        m.setSenderToken(me.imToken);
        m.setMsgType(1);
        m.setContentType(1001);
        m.setExtraData("");
        m.setUrl("");
        m.setLocalTime(System.currentTimeMillis());
        m.setSendStatus(1);
        // The UserCard ties the row to the session key and carries the session's extra.
        messages.insertMessage(m, new UserCard(me.imToken, session.peerId, 1, session.extra, 0));
        return messages.getLatestId(uuid);
    }

    private ShellActivity open(Class<? extends Fragment> fragment, Bundle arguments) {
        // The fragment and its arguments travel in a ShellActivity.Config under extra_config.
        // Robolectric's setup then runs the activity through create, start and resume to a visible
        // state.
        Intent intent = new Intent(app, ShellActivity.class)
                .putExtra("extra_config", new ShellActivity.Config(app).setFragment(fragment).setArguments(arguments));
        return Robolectric.buildActivity(ShellActivity.class, intent).setup().get();
    }

    private static int positionOf(RecyclerView list, String sessionKey) {
        // Every item is cast to ForwardRecentSession, so this suits the chooser's recent list
        // only.
        ForwardAdapter adapter = (ForwardAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (sessionKey.equals(((ForwardRecentSession) adapter.getItem(i)).sessionKey)) {
                return i;
            }
        }
        // Failing here names the missing key rather than letting the test tap a wrong row.
        throw new AssertionError("no recent session " + sessionKey);
    }

    /**
     * Confirms the forward in the dialog that is showing.
     */
    private static void confirm() throws Exception {
        // The dialog comes up only after the tap's work runs, so the latest dialog is polled until
        // it is an AbstractContentDialog that is showing.
        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AbstractContentDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10));
        AbstractContentDialog dialog = (AbstractContentDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.mTvConfirm);
        // The dialog's confirm view is clicked through its field, then the main looper is idled
        // for 500 ms so that the work the click posted runs before the assertions.
        dialog.mTvConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * A tap on the row as a finger gives it: down and up on its middle.
     */
    private static void tapRow(RecyclerView list, int position) {
        // Idling first lets the list lay out and bind its rows; findViewHolderForAdapterPosition
        // returns null for a row without a bound holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // For a row with left 0, width 1080, top 200 and height 160, the tap lands at x 540, y
        // 280.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up follows 20 ms later. They are sent to the
        // list, which passes them to the row under the point the way a real tap would.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void reset(Class<?> type, String field) throws Exception {
        // Works only on static fields: Field.set with a null target is accepted for statics alone.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
