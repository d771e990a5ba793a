package com.drasavia.android.ptm.im.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.intercept.AuthInterceptor;
import com.drasavia.android.ptm.im.session.SendPacket;
import com.drasavia.android.ptm.im.session.SessionInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.Accounts;
import standin.server.StandInServers;

/**
 * The IM connection logs in to the stand-in IM server with the account's token and receives what
 * another user sends; a token whose account has no login is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionTest {

    private StandInServers servers;
    private Application app;
    /**
     * JUnit 4 makes a new instance of the test class for each test, so each test gets a fresh
     * connection and fresh latches.
     */
    private final Connection connection = new Connection();
    private final Login login = new Login();

    @Before
    public void setUp() throws Exception {
        // Runs before every test: the servers start only on the first call, but the environment
        // and API hosts are set again on each call.
        servers = ImTestSupport.servers();
        app = RuntimeEnvironment.getApplication();
        connection.setCallback(login);
        connection.addInterceptor(new AuthInterceptor(app));
    }

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed, so no connection stays open into the
        // next test.
        connection.close();
    }

    @Test
    public void loggedInUserConnectsAndReceivesWhatAnotherUserSends() throws Exception {
        Accounts.Account me = ImTestSupport.logIn(app, "13800000001");
        Accounts.Account peer = servers.accounts.byMobile("13800000002");
        // The peer needs a server login of its own, because the refused-token test shows that a
        // token without one is turned away; the raw client below connects with this token.
        servers.accounts.login(peer.mobile, peer.password);
        // The blocking queue lets the test wait up to a set time for the packet that the handler
        // adds.
        final BlockingQueue<Packet> received = new LinkedBlockingQueue<>();
        connection.registerHandler("msg_receive", new PacketHandler() {
            @Override
            public void onPacket(Packet packet, Connection connection) {
                received.add(packet);
            }
        });

        connection.login(new SendPacket(me.uid, me.imToken), me.imToken, 1, login);
        // Waits up to 10 s for onLoggedIn; the result of await is false if it never comes.
        assertTrue(login.accepted.await(10, TimeUnit.SECONDS));
        assertTrue(connection.isConnected());

        // The store's key for the single session between the two tokens; the peer sends into this
        // session.
        String sessionKey = servers.store.singleSession(me.imToken, peer.imToken).key;
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(peer.imToken);
        // The content holds a newline. JSONObject escapes it, so the packet still fits on the one
        // line the wire protocol allows, and the assertion below checks that the newline arrives
        // intact.
        other.send("msg_send", new JSONObject().put("sessionKey", sessionKey).put("appMsgId", "a-1")
                .put("contentType", 1).put("content", "第一行\n第二行"));

        Packet packet = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(packet);
        JSONObject message = (JSONObject) packet.getPayload();
        assertEquals("第一行\n第二行", message.getString("content"));
        assertEquals(peer.imToken, message.getString("sendUserToken"));
        // On the receiving side the packet's session key is expected to equal my own IM token, not
        // the store key used to send.
        assertEquals(me.imToken, ((SessionInfo) packet.getSession()).getSessionKey());
        other.close();
    }

    @Test
    public void tokenWithoutLoginIsRefused() throws Exception {
        Accounts.Account me = ImTestSupport.logIn(app, "13800000003");
        // Removes the account's logins on the server, so its IM token is left without a login.
        servers.accounts.endSessions(me.imToken);

        connection.login(new SendPacket(me.uid, me.imToken), me.imToken, 1, login);

        assertTrue(login.failed.await(10, TimeUnit.SECONDS));
        // A count still at 1 means onLoggedIn was never called.
        assertEquals(1, login.accepted.getCount());
        assertFalse(connection.isConnected());
    }

    private static class Login implements PacketCallback, ConnectionCallback {
        final CountDownLatch accepted = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);

        @Override
        public boolean beforeLogin(Connection connection, Packet login) {
            // Returns true for every login packet.
            return true;
        }

        @Override
        public void onLoggedIn(Connection connection, Packet login) {
            accepted.countDown();
        }

        @Override
        public void onConnectFailed(Connection connection) {
            failed.countDown();
        }

        @Override
        public void onDisconnected(Connection connection) {
        }
    }
}
