package com.drasavia.android.ptm.data;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.UserCard;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Opens the app's database for a test and drops it afterwards. DaoFactory keeps its helper in a
 * static field, so each test starts from a fresh helper on the test's own Application.
 */
final class DataTestSupport {
    private DataTestSupport() {
    }

    static DaoFactory open() throws Exception {
        reset();
        return DaoFactory.getInstance(RuntimeEnvironment.getApplication());
    }

    static void close() throws Exception {
        DaoFactory.getInstance(RuntimeEnvironment.getApplication()).getHelper().close();
        reset();
    }

    private static void reset() throws Exception {
        Field helper = DaoFactory.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** A one-to-one session description as the IM parser builds it. */
    static UserCard session(String owner, String sessionKey, String peer) {
        return new UserCard(owner, sessionKey, 1, peer, 0);
    }

    /** A text message as the IM parser builds it (see MessageParser for the field meanings). */
    static ChatInfo message(String owner, String sessionKey, String uuid, String sender, String text,
                            long userMsgId, long time, boolean unread, boolean atMe) {
        ChatInfo m = new ChatInfo();
        m.setOwnerId(owner);
        m.setSessionKey(sessionKey);
        m.setContent(uuid);
        m.setSenderToken(sender);
        m.setMsgType(1);
        m.setContentType(atMe ? 6 : 1);
        m.setExtraData(text);
        m.setUrl(text);
        m.setUpdateTime(userMsgId);
        m.setCreateTime(userMsgId);
        m.setLocalTime(time);
        m.setServerTime(time);
        m.setModifyTime(time);
        m.setSendStatus(1);
        m.setUnread(unread ? 1 : 0);
        m.setAtMe(atMe ? 1 : 0);
        return m;
    }
}
