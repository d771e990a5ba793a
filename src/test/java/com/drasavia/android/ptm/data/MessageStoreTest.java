/*
 * Runs each test against a newly created database: setUp opens it through DataTestSupport, and
 * tearDown closes the helper and clears DaoFactory's static field, so each test starts from a new
 * helper. The tests write rows through the message DAO, usually together with the session
 * description each message belongs to. They then check what the message, session and user DAOs
 * read back, including schema counts and the summary values that the triggers are expected to keep
 * current.
 */
package com.drasavia.android.ptm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.dao.UserDataSource;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.ContactInfo;
import com.drasavia.android.ptm.data.model.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The database is created with its whole schema; sessions and messages are stored and read back
 * through the message and session DAOs; the triggers keep the sync summary current.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    /**
     * Owner, peer and session key are shared by every message the tests write, so all rows land in
     * one session of one owner.
     */
    private static final String ME = "me";
    private static final String PEER = "peer";
    private static final String KEY = "s-1";

    private DaoFactory factory;

    @Before
    public void setUp() throws Exception {
        factory = DataTestSupport.open();
    }

    @After
    public void tearDown() throws Exception {
        DataTestSupport.close();
    }

    @Test
    public void firstOpenCreatesEveryTableViewAndTrigger() {
        SQLiteDatabase db = factory.getHelper().getReadableDatabase();
        // Version 4 and the three object counts pin the whole schema, so adding a table, view or
        // trigger means changing these numbers.
        assertEquals(4, db.getVersion());
        assertEquals(22, count(db, "table"));
        assertEquals(9, count(db, "view"));
        assertEquals(3, count(db, "trigger"));
    }

    @Test
    public void sessionAndMessagesAreSavedAndReadBack() {
        MessageDataSource messages = factory.getMessageDao();
        UserDataSource sessions = factory.getSessionDao();
        ContactInfo forward = new ContactInfo(KEY, "app://forward", "https://fallback");
        // Only this first insert passes contact info, and its forward URL is what getContactInfo
        // returns further down.
        long first = messages.insertMessageWithExtra(
                DataTestSupport.message(ME, KEY, "u1", PEER, "hello", 1, 1000, true, false),
                DataTestSupport.session(ME, KEY, PEER), forward);
        messages.insertMessage(DataTestSupport.message(ME, KEY, "u2", PEER, "@me look", 2, 2000, true, true),
                DataTestSupport.session(ME, KEY, PEER));
        messages.insertMessage(DataTestSupport.message(ME, KEY, "u3", ME, "my reply", 3, 3000, false, false),
                DataTestSupport.session(ME, KEY, PEER));

        ChatInfoDetail stored = messages.getAttachmentById(first);
        assertEquals("hello", stored.getExtraData());
        assertEquals(PEER, stored.getSenderToken());
        assertEquals(Long.valueOf(first), messages.getLatestId("u1"));

        // Two of the three messages were built unread (u1 and u2), so the session's unread count
        // is 2. The reply was inserted last, so its text is the session's last content.
        SessionInfo session = sessions.getSessionInfo(ME, KEY);
        assertEquals(PEER, session.getTargetUserToken());
        assertEquals(2, session.getUnread());
        assertEquals(1, session.getFlags());
        assertEquals("my reply", session.getLastMsgContent());
        assertEquals(2, sessions.getUnreadCount(ME));
        assertEquals(1, sessions.listSessions(ME).size());
        assertEquals("app://forward", sessions.getContactInfo(ME, KEY).getForwardUrl());
        // u2 is the only message built with atMe, which gives it content type 6 and atMe 1.
        assertEquals("u2", messages.findLatestAtMe(ME, KEY).getContent());

        // The page holds the two messages stamped before 3000, so the one at 3000 is left out, and
        // u1 comes first.
        List<ChatInfoDetail> page = messages.getRecordsSince(ME, KEY, 3000, 10);
        assertEquals(2, page.size());
        assertEquals("u1", page.get(0).getContent());

        // Clearing the unread flags drops the session's unread count to 0, and no at-me message is
        // found any more.
        messages.clearUnreadFlags(ME, KEY);
        assertEquals(0, sessions.getSessionInfo(ME, KEY).getUnread());
        assertNull(messages.findLatestAtMe(ME, KEY));
    }

    @Test
    public void readMarksClearTheUnreadUserCountUpToTheReadId() {
        MessageDataSource messages = factory.getMessageDao();
        for (int i = 1; i <= 3; i++) {
            // Three messages sent by the owner with state 1, userMsgId 1 to 3 and times 1000 to
            // 3000.
            ChatInfo mine = DataTestSupport.message(ME, KEY, "m" + i, ME, "text " + i, i, i * 1000, false, false);
            mine.setState(1);
            messages.insertMessage(mine, DataTestSupport.session(ME, KEY, PEER));
        }
        // A read mark up to id 2 moves the first two messages to state 0 while the third keeps
        // state 1. The Long.MAX_VALUE bound below reads all three back, oldest first.
        assertTrue(messages.updateRecord(ME, KEY, 2));
        List<ChatInfoDetail> all = messages.getRecordsSince(ME, KEY, Long.MAX_VALUE, 10);
        assertEquals(0, all.get(0).getState());
        assertEquals(0, all.get(1).getState());
        assertEquals(1, all.get(2).getState());
    }

    @Test
    public void triggersKeepTheSyncSummaryCurrent() {
        MessageDataSource messages = factory.getMessageDao();
        // A message still being sent has status 0 and userMsgId 0; the received one below has 7,
        // so the summary's maximum is 7.
        ChatInfo sending = DataTestSupport.message(ME, KEY, "out", ME, "sending", 0, 5000, false, false);
        sending.setSendStatus(0);
        long id = messages.insertMessage(sending, DataTestSupport.session(ME, KEY, PEER));
        ChatInfo received = DataTestSupport.message(ME, KEY, "in", PEER, "hi", 7, 4000, true, false);
        received.setId(messages.insertMessage(received, DataTestSupport.session(ME, KEY, PEER)));
        assertEquals(7, messages.getMaxUserMsgId(ME));

        // Marking the outgoing message as sent with id 9 raises the maximum user message id from 7
        // to 9.
        assertTrue(messages.updateProgress(ME, id, 1, 9, 9, 6000));
        assertEquals(9, messages.getMaxUserMsgId(ME));
        assertEquals(1, messages.getAttachmentById(id).getSendStatus());

        // Raising the received message's modify time to 8000 makes it the maximum modified time.
        received.setModifyTime(8000);
        assertEquals(1, messages.update(received.getId(), received));
        assertEquals(8000, messages.getMaxModifiedTime(ME, true));

        // Updating the user row with 11 lifts the maximum user message id to 11, while the session
        // count stays at 1.
        factory.getUserDao().updateUser(ME, PEER, 11, 1);
        assertEquals(11, messages.getMaxUserMsgId(ME));
        assertEquals(1, factory.getUserDao().countSessions(ME));
    }

    /**
     * Counts schema objects of one type in sqlite_master, leaving out SQLite's internal sqlite_
     * objects and Android's android_metadata table, so only the app's own schema is counted.
     */
    private static int count(SQLiteDatabase db, String type) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'",
                new String[]{type})) {
            assertNotNull(c);
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
