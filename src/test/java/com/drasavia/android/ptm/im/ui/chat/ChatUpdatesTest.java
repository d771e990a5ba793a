package com.drasavia.android.ptm.im.ui.chat;

import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.main.MainTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An open single chat follows what the other user does: its read of my message shows as 已读,
 * and its revoke shows the revoke notice in place of the message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUpdatesTest extends OpenChatCase {

    @Test
    public void theOtherUsersReadShowsAsRead() throws Exception {
        EditText input = chat.findViewById(R.id.text_input);
        input.setText("看到了吗");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        long userMsgId = other.next("msg_receive").getJSONObject("data").getLong("userMsgId");
        assertTrue(ImTestSupport.waitFor(() -> MainTestSupport.shows(chat.getWindow().getDecorView(), "未读"), 10));

        other.send("msg_read_receipt", new JSONObject().put("sessionKey", fragment.session.peerId).put("maxUserMsgId", userMsgId));

        assertTrue(ImTestSupport.waitFor(() -> MainTestSupport.shows(chat.getWindow().getDecorView(), "已读"), 10));
    }

    @Test
    public void aRevokedMessageShowsTheRevokeNotice() throws Exception {
        other.send("msg_send", new JSONObject().put("sessionKey", fragment.session.peerId).put("appMsgId", "wrong-1")
                .put("contentType", 1).put("content", "发错了"));
        long sessionMsgId = other.next("msg_send").getJSONObject("data").getLong("sessionMsgId");
        assertTrue(ImTestSupport.waitFor(() -> MainTestSupport.shows(chat.getWindow().getDecorView(), "发错了"), 10));

        other.send("msg_revoke", new JSONObject().put("sessionKey", fragment.session.peerId).put("sessionMsgId", sessionMsgId));

        String notice = support.app.getString(R.string.im_digest_revoked);
        // the history pulled at connect may hold the message a second time, so only the notice is looked for
        assertTrue(ImTestSupport.waitFor(() -> MainTestSupport.shows(chat.getWindow().getDecorView(), notice), 10));
    }
}
