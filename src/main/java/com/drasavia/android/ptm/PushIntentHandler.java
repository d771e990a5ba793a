/*
 * Opens the target of a push notification from a given activity. When the user is logged in, it
 * reads the push extras and either connects to the target user (chat type 1) or starts a session
 * built from the session key and tags (chat type 2). Otherwise it shows the login fragment and
 * finishes the calling activity.
 */
package com.drasavia.android.ptm;

import android.app.Activity;
import android.content.Intent;

import com.drasavia.android.ptm.base.AppDelegateWrapper;
import com.drasavia.android.ptm.base.IntentLauncher;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.service.SessionStore;

public class PushIntentHandler implements IntentLauncher {
    @Override
    public void launch(Activity activity, Intent intent) {
        if (SessionStore.isLoggedIn(activity)) {
            String sessionKey = intent.getStringExtra("extra_push_session_Key");
            String targetUserToken = intent.getStringExtra("extra_push_target_user_token");
            // Missing extras fall back to -1 for the tags and 0 for the chat type; any chat type
            // other than 1 or 2 makes the logged-in branch do nothing.
            long tags = intent.getLongExtra("extra_push_session_tags", -1);
            int chatType = intent.getIntExtra("extra_push_chat_type", 0);
            if (chatType == 1) {
                AppDelegateWrapper.fromContext(activity).connect(activity, targetUserToken);
            } else if (chatType == 2) {
                // The description joins the stored IM token, the pushed session key and the flags
                // converted from the tags value.
                SessionDescription descrption = SessionDescription.create(
                        SessionStore.getImToken(activity),
                        sessionKey,
                        SessionFlags.toFlags(tags));
                AppDelegateWrapper.fromContext(activity).startSession(activity, descrption);
            }
        } else {
            // The current activity is finished after the login screen is started, so it is removed
            // from the back stack.
            ShellActivity.start(new ShellActivity.Config(activity).setFragment(LoginFragment.class));
            activity.finish();
        }
    }

}
