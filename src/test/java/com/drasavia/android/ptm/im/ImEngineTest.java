/*
 * Runs the IM engine against servers from ImTestSupport. The app user talks through ImEngine and
 * ImClient, while the second account is driven as a raw socket client. setUp clears the static
 * singletons of the engine, client, connection manager and DAO factory so each test builds them on
 * its own Application, then logs both users in and fetches the engine and message DAO. tearDown
 * detaches the connection manager, disconnects and closes the database. Most tests call connect,
 * exchange messages over the socket, and poll the local store through stored() until the expected
 * status shows up.
 */
package com.drasavia.android.ptm.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.interceptor.SessionInterceptor;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.b.listener.ConnectionListener;
import com.drasavia.android.ptm.im.engine.message.ImageMessage;
import com.drasavia.android.ptm.im.engine.message.TextMessage;
import com.drasavia.android.ptm.im.session.SendException;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.dxw.http.HttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.Accounts;
import standin.server.StandInServers;

/**
 * The IM jobs against the stand-in servers: the logged-in user's engine, and the other user as a
 * raw socket client.
 */
@RunWith(RobolectricTestRunner.class)
public class ImEngineTest {

    /**
     * Static because HttpClient.getInstance() is shared across tests, while every test's instance
     * fields start new; it keeps the interceptor to a single registration.
     */
    private static boolean sessionHeader;

    private StandInServers servers;
    private Application app;
    private Accounts.Account me;
    private Accounts.Account peer;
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
        // the singletons keep the first test's Application; each test starts with its own
        reset(ImEngine.class, "instance");
        reset(ImClient.class, "instance");
        reset(ImConnectionManager.class, "instance");
        reset(DaoFactory.class, "helper");
        // The app user logs in through the app, while the peer logs in on the server only, since
        // it talks over the raw socket.
        me = ImTestSupport.logIn(app, "13800000001");
        peer = servers.accounts.byMobile("13800000002");
        servers.accounts.login(peer.mobile, peer.password);
        engine = ImEngine.getInstance(app);
        messages = DaoFactory.getInstance(app).getMessageDao();
    }

    @After
    public void tearDown() {
        // The manager reopens dropped connections (see droppedConnectionIsOpenedAgainByItself), so
        // it is detached before the disconnect.
        engine.setSessionListener(ImConnectionManager.getInstance(app), false);
        engine.disconnect();
        // Closing the helper here lets the next test open a new one once setUp has cleared
        // DaoFactory's field.
        DaoFactory.getInstance(app).getHelper().close();
    }

    @Test
    public void loggedInUserConnectsAndLogsIn() throws Exception {
        connect();
        assertTrue(servers.im.isOnline(me.imToken));
    }

    @Test
    public void droppedConnectionIsOpenedAgainByItself() throws Exception {
        Counter states = new Counter();
        // After the first connect the counter holds 1. After the server drops the socket it must
        // reach 2 with no call from the test, which shows the manager reconnected.
        engine.setSessionListener(states, true);
        // as the main screen does: the manager opens the connection and keeps it up
        engine.setSessionListener(ImConnectionManager.getInstance(app), true);
        assertTrue(ImTestSupport.waitFor(() -> states.connected.get() == 1 && servers.im.isOnline(me.imToken), 20));

        servers.im.drop(me.imToken);

        assertTrue(ImTestSupport.waitFor(() -> states.connected.get() == 2 && servers.im.isOnline(me.imToken), 20));
    }

    @Test
    public void retriesStopAtTheLimitWhileTheLoginIsRefused() throws Exception {
        // Ending the server sessions for the user's token makes every login attempt below be
        // refused.
        servers.accounts.endSessions(me.imToken);
        Counter states = new Counter();
        engine.setSessionListener(states, true);

        engine.setSessionListener(ImConnectionManager.getInstance(app), true);
        // Advances the main looper 100 seconds in one-second steps, sleeping 50 ms each so other
        // threads can run. The connecting count must then stop at MAX_RETRIES with no connected
        // report.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }

        assertEquals(ImConnectionManager.MAX_RETRIES, states.connecting.get());
        assertEquals(0, states.connected.get());
    }

    @Test
    public void singleSessionIsCreatedOverRest() throws Exception {
        // Built over REST without a socket connection. The key must equal the single session the
        // server stores for the two tokens, with type 1, the single-chat flag and the peer token
        // in extra.
        SessionDescription session = engine.buildSessionDescription(peer.imToken);

        assertEquals(servers.store.singleSession(me.imToken, peer.imToken).key, session.peerId);
        assertEquals(1, session.type);
        assertTrue(SessionFlags.isSingleChat(session.flags));
        assertEquals(peer.imToken, session.extra);
    }

    @Test(expected = ApiException2.class)
    public void sessionWithAnUnknownUserIsRefused() throws Exception {
        // The server refuses an unknown token, and the engine surfaces this as ApiException2.
        engine.buildSessionDescription("no-such-user");
    }

    @Test
    public void textMessageReachesTheOtherUserAndRepliesAreStored() throws Exception {
        connect();
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(peer.imToken);
        SessionDescription session = engine.buildSessionDescription(peer.imToken);
        final String uuid = UUID.randomUUID().toString();

        // insertAndSend stores the message locally and sends it; the peer must receive the same
        // appMsgId and content.
        engine.insertAndSend(session, new TextMessage(session.peerId, uuid, "你好"));

        JSONObject received = other.next("msg_receive").getJSONObject("data");
        assertEquals(uuid, received.getString("appMsgId"));
        assertEquals("你好", received.getString("content"));
        // Status reaches 1 once the server accepts the message, and the stored create time then
        // holds the server's sessionMsgId.
        assertTrue(ImTestSupport.waitFor(() -> stored(uuid) != null && stored(uuid).getSendStatus() == 1, 10));
        assertEquals(received.getLong("sessionMsgId"), stored(uuid).getCreateTime());

        // A peer reply is stored with its text in extra data and the peer's token as sender.
        other.send("msg_send", new JSONObject().put("sessionKey", session.peerId).put("appMsgId", "reply-1")
                .put("contentType", 1).put("content", "收到"));
        assertTrue(ImTestSupport.waitFor(() -> stored("reply-1") != null, 10));
        assertEquals("收到", stored("reply-1").getExtraData());
        assertEquals(peer.imToken, stored("reply-1").getSenderToken());
        other.close();
    }

    @Test
    public void imageIsUploadedBeforeItIsSent() throws Exception {
        connect();
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(peer.imToken);
        SessionDescription session = engine.buildSessionDescription(peer.imToken);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 5, 6, 7};
        Files.write(photo.toPath(), bytes);
        final String uuid = UUID.randomUUID().toString();

        engine.insertAndSend(session, new ImageMessage(session.peerId, uuid, photo.getPath(), 40, 30));

        JSONObject received = other.next("msg_receive").getJSONObject("data");
        // contentType 2 marks the image. Its content is a JSON string with the size and an url,
        // and fetching that url must return the file's bytes, which shows the upload ran before
        // the send.
        assertEquals(2, received.getInt("contentType"));
        JSONObject content = new JSONObject(received.getString("content"));
        assertEquals(40, content.getInt("width"));
        try (InputStream in = new URL(content.getString("url")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        assertTrue(ImTestSupport.waitFor(() -> stored(uuid).getSendStatus() == 1, 10));
        other.close();
    }

    @Test
    public void readReceiptMarksTheMessageRead() throws Exception {
        connect();
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(peer.imToken);
        SessionDescription session = engine.buildSessionDescription(peer.imToken);
        final String uuid = UUID.randomUUID().toString();
        engine.insertAndSend(session, new TextMessage(session.peerId, uuid, "看到了吗"));
        JSONObject received = other.next("msg_receive").getJSONObject("data");
        assertTrue(ImTestSupport.waitFor(() -> stored(uuid) != null && stored(uuid).getSendStatus() == 1, 10));
        // A sent message starts in state 1; a read receipt quoting its userMsgId must set it to 0.
        assertEquals(1, stored(uuid).getState());

        other.send("msg_read_receipt", new JSONObject().put("sessionKey", session.peerId)
                .put("maxUserMsgId", received.getLong("userMsgId")));

        assertTrue(ImTestSupport.waitFor(() -> stored(uuid).getState() == 0, 10));
        other.close();
    }

    @Test
    public void readingTheSessionSendsTheSenderAReceipt() throws Exception {
        connect();
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(peer.imToken);
        SessionDescription session = engine.buildSessionDescription(peer.imToken);
        other.send("msg_send", new JSONObject().put("sessionKey", session.peerId).put("appMsgId", "unread-1")
                .put("contentType", 1).put("content", "请回复"));
        // The server's answer to the peer's msg_send carries the userMsgId that the receipt must
        // quote.
        long sent = other.next("msg_send").getJSONObject("data").getLong("userMsgId");
        assertTrue(ImTestSupport.waitFor(() -> stored("unread-1") != null, 10));

        // Marking the session read must send a msg_read_receipt with the session key and that
        // highest userMsgId.
        engine.markSessionRead(session);

        JSONObject receipt = other.next("msg_read_receipt").getJSONObject("data");
        assertEquals(session.peerId, receipt.getString("sessionKey"));
        assertEquals(sent, receipt.getLong("maxUserMsgId"));
        other.close();
    }

    @Test
    public void revokedMessageIsRevokedForBothUsers() throws Exception {
        connect();
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(peer.imToken);
        SessionDescription session = engine.buildSessionDescription(peer.imToken);
        final String uuid = UUID.randomUUID().toString();
        engine.insertAndSend(session, new TextMessage(session.peerId, uuid, "发错了"));
        other.next("msg_receive");
        assertTrue(ImTestSupport.waitFor(() -> stored(uuid) != null && stored(uuid).getSendStatus() == 1, 10));

        // Revokes by the server's sessionMsgId, which the local message keeps in its create time.
        engine.revokeMessage(session.peerId, stored(uuid).getCreateTime());

        JSONObject notice = other.next("sys_notify").getJSONObject("data");
        // The peer gets a sys_notify of type 1001 for the same sessionMsgId, and the local copy's
        // content type turns to 1001 as well.
        assertEquals(1001, notice.getInt("notifyType"));
        assertEquals(stored(uuid).getCreateTime(), notice.getLong("sessionMsgId"));
        assertTrue(ImTestSupport.waitFor(() -> stored(uuid).getContentType() == 1001, 10));
        other.close();
    }

    @Test
    public void revokingAMessageTheServerDoesNotHoldFails() throws Exception {
        connect();
        SessionDescription session = engine.buildSessionDescription(peer.imToken);
        try {
            // The server holds no message with this id, so revokeMessage throws SendException
            // carrying the server's error text.
            engine.revokeMessage(session.peerId, 999999);
            fail();
        } catch (SendException e) {
            assertEquals("消息不存在", e.getMessage());
        }
    }

    @Test
    public void offlineSyncPullsWhatWasMissedAfterReconnect() throws Exception {
        connect();
        // Waits until the engine notices the drop before the peer sends. The server's answer to
        // msg_send confirms the message was accepted while the user was offline.
        servers.im.drop(me.imToken);
        assertTrue(ImTestSupport.waitFor(() -> !engine.isConnected(), 10));
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(peer.imToken);
        String sessionKey = servers.store.singleSession(me.imToken, peer.imToken).key;
        other.send("msg_send", new JSONObject().put("sessionKey", sessionKey).put("appMsgId", "missed-1")
                .put("contentType", 1).put("content", "你不在时发的"));
        other.next("msg_send");

        connect();

        // Reconnecting is the only step in between, so the missed message must reach the store
        // through it.
        assertTrue(ImTestSupport.waitFor(() -> stored("missed-1") != null, 10));
        assertEquals("你不在时发的", stored("missed-1").getExtraData());
        other.close();
    }

    @Test
    public void sessionExpiredNoticeEndsTheConnection() throws Exception {
        connect();

        // After this system notice code the client must close its side, which the server sees as
        // offline.
        servers.im.sysNotify(me.imToken, 30000118, "登录已过期，请重新登录");

        assertTrue(ImTestSupport.waitFor(() -> !servers.im.isOnline(me.imToken), 10));
    }

    @Test
    public void messageTheServerRefusesIsMarkedFailed() throws Exception {
        connect();
        // A session key the server does not know, so the send is refused and the local status
        // turns to -1.
        SessionDescription session = new SessionDescription(me.imToken, "not-a-session", 1, SessionFlags.toFlag(0), peer.imToken);
        final String uuid = UUID.randomUUID().toString();

        engine.insertAndSend(session, new TextMessage(session.peerId, uuid, "发不出去"));

        assertTrue(ImTestSupport.waitFor(() -> stored(uuid).getSendStatus() == -1, 10));
    }

    @Test
    public void unansweredMessageIsMarkedFailedAfterTheTimeout() throws Exception {
        // No connect here, so the message stays at status 0. Five minutes of main-looper time then
        // run the send timeout, which sets -1.
        SessionDescription session = new SessionDescription(me.imToken, "no-answer", 1, 0, peer.imToken);
        String uuid = UUID.randomUUID().toString();
        engine.insertAndSend(session, new TextMessage(session.peerId, uuid, "没有回应"));
        assertEquals(0, stored(uuid).getSendStatus());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));

        assertEquals(-1, stored(uuid).getSendStatus());
    }

    private void connect() throws Exception {
        // reconnect opens the socket; the wait checks both the engine and the server, with a limit
        // of 20.
        ImClient.getInstance(app).reconnect();
        assertTrue(ImTestSupport.waitFor(() -> engine.isConnected() && servers.im.isOnline(me.imToken), 20));
    }

    private ChatInfo stored(String uuid) {
        // getLatestId maps the appMsgId, stored in content, to a row id. It returns null until the
        // row exists, which the polling waits rely on.
        Long id = messages.getLatestId(uuid);
        return id == null ? null : messages.getChatInfo(id);
    }

    /**
     * Counts the connection states the engine reports.
     */
    private static class Counter implements ConnectionListener {
        final AtomicInteger connecting = new AtomicInteger();
        final AtomicInteger connected = new AtomicInteger();

        @Override
        public void onIMConnecting(ImEngine engine) {
            connecting.incrementAndGet();
        }

        @Override
        public void onIMConnected(ImEngine engine) {
            connected.incrementAndGet();
        }

        @Override
        public void onIMError(ImEngine engine) {
        }

        @Override
        public void onIMDisconnected(ImEngine engine) {
        }
    }

    /**
     * Clears a static field so that the next getInstance call builds a new object on the current
     * Application.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
