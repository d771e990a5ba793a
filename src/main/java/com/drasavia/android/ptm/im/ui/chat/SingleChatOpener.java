/*
 * Works from a Context and a user token. While a progress indicator shows, ImEngine builds the
 * session description for that user through AsyncCaller. The callback then hides the indicator and
 * either opens the chat with that description or reports the error.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AsyncCaller;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

/**
 * Opens the single chat with one user: the server creates or returns the session first, then
 * openChat runs on the main thread. A failure goes to the activity's error handling.
 */
public class SingleChatOpener implements Runnable {
    private final Context context;
    private final String userToken;

    public SingleChatOpener(Context context, String userToken) {
        this.context = context;
        this.userToken = userToken;
    }

    @Override
    public void run() {
        // Progress and error display need a BaseActivity, so from any other context both are
        // skipped and a failure goes unseen.
        final BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        if (activity != null) {
            activity.showProgress();
        }
        new AsyncCaller().execute(new Callable<SessionDescription>() {
            @Override
            public SessionDescription call() throws Exception {
                return ImEngine.getInstance(context).buildSessionDescription(userToken);
            }
        }, new AsyncCallback<SessionDescription>() {
            @Override
            public void onComplete(SessionDescription description, Exception error) {
                // Hidden before branching, so the indicator stops on success and on failure alike.
                if (activity != null) {
                    activity.hideProgress();
                }
                if (error != null) {
                    if (activity != null) {
                        activity.handleException(error);
                    }
                } else {
                    openChat(description);
                }
            }
        });
    }

    /**
     * Protected so a subclass can open the chat another way; by default the description goes to
     * the app delegate's joinSession.
     */
    protected void openChat(SessionDescription description) {
        AppDelegateProxy.from(context).joinSession(context, description);
    }
}
