/*
 * Opens what a tapped push points to. A logged-out user is sent to the login screen and the
 * current activity is closed. Otherwise a forward URL the deep-link router accepts wins, then a
 * fallback URL. Only when neither URL is present are the chat extras read.
 */
package com.drasavia.android.ptm.main;

import android.app.Activity;
import android.content.Intent;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.IntentHandler;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.service.AccountPrefs;

public class ViewPushContentAction implements IntentHandler {
    @Override
    public void handle(Activity target, Intent intent) {
        if (!AccountPrefs.isLoggedIn(target)) {
            // The login screen opens in a shell activity and the current one is finished, so the
            // push content is not shown after login.
            ShellActivity.start(new ShellActivity.Config(target).setFragment(LoginFragment.class));
            target.finish();
            return;
        }
        final String forwardUrl = intent.getStringExtra("extra_forward_url");
        final String fallbackUrl = intent.getStringExtra("extra_fallback_url");

        DeepLinkRouter router = AppDelegateProxy.from(target).getDeepLinkRouter();

        // A forward URL the router cannot open falls through to the fallback URL.
        if (null != forwardUrl) {
            //如果支持forward url则使用
            if (router.canHandle(forwardUrl)) {
                router.open(forwardUrl, target);
                return;
            }
        }

        // Once a fallback URL is present, handling ends here even if the router rejects it. For
        // example, a rejected forward URL plus a rejected fallback opens nothing and never reaches
        // the chat branch.
        if (null != fallbackUrl) {
            if (router.canHandle(fallbackUrl)) {
                router.open(fallbackUrl, target);
            }
            return;
        }

        String sessionKey = intent.getStringExtra("extra_push_session_Key");
        String targetUserToken = intent.getStringExtra("extra_push_target_user_token");
        // -1 is used when the extra is absent, the same value the push service stores when the
        // payload has no sessionTags.
        long sessionTags = intent.getLongExtra("extra_push_session_tags", -1L);
        int chatType = intent.getIntExtra("extra_push_chat_type", 0);

        // Chat type 1 opens the single chat with the target user token and 2 joins the session.
        // Any other value, including the default 0, does nothing.
        if (chatType == 1) {
            AppDelegateProxy.from(target).openSingleChat(target, targetUserToken);
        }
        else if (chatType == 2) {
            // The session is built from the logged-in user's IM token, the pushed key and the tag
            // bits converted by SessionFlags.toFlag.
            SessionDescription session = SessionDescription.create(AccountPrefs.getImToken(target), sessionKey, SessionFlags.toFlag(sessionTags));
            AppDelegateProxy.from(target).joinSession(target, session);
        }

    }
}
