/*
 * Sends a group invite for a friend-request chat message. The handler parses the content into
 * SessionInfo and runs GroupInviteTask with its session key and invite user token. Parsing comes
 * first and returns early after reporting a JSONException to the injected handler, so the task
 * starts only once both values have been read.
 */
package com.drasavia.android.ptm.im.ui.chat.action;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.im.ui.chat.ChatMessage2;
import com.drasavia.android.ptm.im.ui.model.SessionInfo;
import com.drasavia.ptm.contacts.invite.GroupInviteTask;

import org.dxw.error.ExceptionHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestAction implements MessageAction {

    private final Context context;
    private final ExceptionHandler exceptionHandler;

    public FriendRequestAction(Context context, ExceptionHandler exceptionHandler) {
        this.context = context;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void handle(ChatMessage2 message) {
        String sessionKey;
        String inviteId;
        try {
            JSONObject contentJson = new JSONObject(message.getContent());
            SessionInfo sessionInfo = SessionInfo.fromJson(contentJson);
            sessionKey = sessionInfo.sessionKey;
            inviteId = sessionInfo.inviteUserToken;
        } catch (JSONException e) {
            exceptionHandler.handleException(e);
            return;
        }
        sendFriendRequest(sessionKey, inviteId);
    }

    private void sendFriendRequest(String sessionKey, String inviteeId) {
        // The context is cast to BaseActivity, so the action must be constructed with one or this
        // throws ClassCastException.
        new GroupInviteTask((BaseActivity) context, 0, sessionKey, inviteeId).run();
    }
}
