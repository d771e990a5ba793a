/*
 * Tests RNIMModule's message queries and read marking against messages inserted straight into the
 * message DAO. store writes one ChatInfo per call. Its session key is "s" plus the content type,
 * and its update and local times both equal its userMsgId, so ordering by time and ordering by id
 * agree. In these expectations type 13 answers the notice query, 14 the praise query and 15 the
 * comment query. Each query takes a cursor and a page size as strings: "0" starts from the newest
 * message, and a userMsgId returns only older ones.
 */
package com.drasavia.android.ptm.rnmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * RNIMModule as JS calls it: notice, praise and comment messages resolved (one JSON array page
 * each, newest first, older than the given time), sessions and messages marked read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LittleCarpApp.class)
public class RnImModuleTest {

    @Test
    public void messagesAreResolvedAndMarkedRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The IM token is the owner id the messages are stored under, so the logged-in user's
        // queries find them.
        String owner = ImTestSupport.logIn(app, "13800000001").imToken;
        for (int type = 13; type <= 15; type++) {
            for (long id = 1; id <= 2; id++) {
                // Ids are type times 100 plus 1 or 2, giving 1301, 1302, 1401, 1402, 1501 and
                // 1502, two per session.
                store(app, owner, type, type * 100 + id);
            }
        }
        JsHost js = JsHost.start();

        // A page size of 20 covers both notices, and newest first puts 1302 ahead of 1301.
        JSONArray notices = new JSONArray((String) js.call("RNIMModule", "resolveAppNoticeMessages", "0", "20"));
        assertEquals(2, notices.length());
        assertEquals(1302, notices.getJSONObject(0).getLong("userMsgId"));
        // Passing 1302 as the cursor leaves only the older 1301.
        assertEquals(1301, new JSONArray((String) js.call("RNIMModule", "resolveAppNoticeMessages", "1302", "20"))
                .getJSONObject(0).getLong("userMsgId"));
        // A page size of 1 returns only the newest praise message, 1402.
        assertEquals(1402, new JSONArray((String) js.call("RNIMModule", "resolvePraiseMessages", "0", "1"))
                .getJSONObject(0).getLong("userMsgId"));
        // Type 15 messages carry kind "comment" in their extra data, which the comment query
        // returns as a field.
        assertEquals("comment", new JSONArray((String) js.call("RNIMModule", "resolveCommentMessages", "0", "20"))
                .getJSONObject(0).getString("kind"));

        // Marking a message read takes the session key and message id and resolves true; an
        // unknown session key rejects with "session not found".
        assertEquals(true, js.call("RNIMModule", "markMessageAsRead", "s13", "1301"));
        try {
            js.call("RNIMModule", "markSessionAsRead", "no-such-session");
            fail("unknown session marked read");
        } catch (Exception e) {
            assertEquals("session not found", e.getMessage());
        }
    }

    @Test
    public void aSessionsMessagesArePagedNewestFirstAndTheSessionIsMarkedRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String owner = ImTestSupport.logIn(app, "13800000001").imToken;
        store(app, owner, 13, 1301);
        store(app, owner, 13, 1302);
        JsHost js = JsHost.start();

        // Cursor "0" with size 1 returns only 1302; the next call with cursor 1302 returns 1301
        // alone.
        JSONArray first = new JSONArray((String) js.call("RNIMModule", "resolveMessagesBySessionKey", "s13", "0", "1"));
        assertEquals(1, first.length());
        assertEquals(1302, first.getJSONObject(0).getLong("userMsgId"));
        JSONArray next = new JSONArray((String) js.call("RNIMModule", "resolveMessagesBySessionKey", "s13", "1302", "20"));
        assertEquals(1, next.length());
        assertEquals(1301, next.getJSONObject(0).getLong("userMsgId"));
        assertEquals(true, js.call("RNIMModule", "markSessionAsRead", "s13"));
    }

    /**
     * Inserts one message for the given type and id. Its extra data kind is "comment" for type 15
     * and "notice" otherwise, which the comment query assertion reads back.
     */
    private static void store(Application app, String owner, int contentType, long userMsgId) {
        ChatInfo message = new ChatInfo();
        message.setOwnerId(owner);
        message.setContent("m" + userMsgId);
        message.setSessionKey("s" + contentType);
        message.setSenderToken("system");
        message.setContentType(contentType);
        message.setUrl("");
        message.setUpdateTime(userMsgId);
        message.setLocalTime(userMsgId);
        message.setExtraData("{\"kind\":\"" + (contentType == 15 ? "comment" : "notice") + "\"}");
        // The message is inserted together with a UserCard for the same owner and session key.
        DaoFactory.getInstance(app).getMessageDao().insertMessage(message, new UserCard(owner, "s" + contentType, 2, null, 0L));
    }
}
