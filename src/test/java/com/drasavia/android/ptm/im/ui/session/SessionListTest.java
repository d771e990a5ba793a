/*
 * Drives the conversations tab end to end against the test servers. setUp connects the signed-in
 * user to IM before building the home activity, so the list starts with the link already up.
 * tearDown tears the activity down before the support closes the IM connection and database. The
 * test has the peer send a message on its own raw connection. After each action it polls the
 * session fragment's adapter and first row, since every update arrives asynchronously.
 */
package com.drasavia.android.ptm.im.ui.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.R;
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

/**
 * The conversations tab: a message from another user arrives over IM and its session shows up
 * with the unread count; the row's actions mark it read (then unread again) and delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionListTest {

    private MainTestSupport support;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        support = new MainTestSupport();
        // connect returns only once the engine reports connected and the server lists this user
        // online, or fails after 20 seconds.
        support.connect();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The activity is paused, stopped and destroyed first, so nothing in it still uses the
        // engine or database that close shuts.
        controller.pause().stop().destroy();
        support.close();
    }

    @Test
    public void anArrivingMessageShowsItsSessionWithTheUnreadCount() throws Exception {
        // A one-element array lets the polling lambda keep the fragment it finds, because captured
        // locals must be effectively final. The wait also needs the adapter, which may still be
        // null when the fragment is first found.
        SessionListFragment2[] list = new SessionListFragment2[1];
        assertTrue(ImTestSupport.waitFor(() -> (list[0] = MainTestSupport.find(controller.get().getSupportFragmentManager(), SessionListFragment2.class)) != null
                && list[0].adapter != null, 5));
        SessionAdapter adapter = list[0].adapter;
        // The key is taken from the server's store for the single session between the two users,
        // so the message lands in the session the list will show.
        String sessionKey = support.servers.store.singleSession(support.me.imToken, support.peer.imToken).key;
        ImTestSupport.RawClient other = new ImTestSupport.RawClient(support.peer.imToken);

        other.send("msg_send", new JSONObject().put("sessionKey", sessionKey).put("appMsgId", "hello-1")
                .put("contentType", 1).put("content", "王老师好"));

        // Waits up to 10 seconds for exactly one session holding exactly one unread message.
        assertTrue(ImTestSupport.waitFor(() -> adapter.getItemCount() == 1 && adapter.getSession(0).getUnreadCount() == 1, 10));
        assertEquals(sessionKey, adapter.getSession(0).getSessionId());
        // Each check looks the row up again, since list updates can rebind or replace the view
        // holder at position 0.
        View row = row(list[0]);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread_count)).getText().toString());
        assertEquals("王老师好", ((TextView) row.findViewById(R.id.tv_msg_content)).getText().toString());

        row.findViewById(R.id.tv_mark_read).performClick();
        assertTrue(ImTestSupport.waitFor(() -> adapter.getItemCount() == 1 && adapter.getSession(0).getUnreadCount() == 0, 10));
        // With zero unread messages the badge is hidden (GONE) rather than showing 0.
        assertEquals(View.GONE, row(list[0]).findViewById(R.id.tv_unread_count).getVisibility());

        // the same action now marks it unread again
        row(list[0]).findViewById(R.id.tv_mark_read).performClick();
        assertTrue(ImTestSupport.waitFor(() -> adapter.getItemCount() == 1 && adapter.getSession(0).getUnreadCount() == 1, 10));

        row(list[0]).findViewById(R.id.tv_delete).performClick();
        assertTrue(ImTestSupport.waitFor(() -> adapter.getItemCount() == 0, 10));
        other.close();
    }

    /**
     * Waits up to 5 seconds for a view holder at adapter position 0 and returns its item view,
     * carried out of the lambda through an array.
     */
    private static View row(SessionListFragment2 list) throws Exception {
        View[] row = new View[1];
        assertTrue(ImTestSupport.waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(0) != null
                && (row[0] = list.recyclerView.findViewHolderForAdapterPosition(0).itemView) != null, 5));
        return row[0];
    }
}
