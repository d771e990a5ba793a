/*
 * Invisible row view that receives a session's info. StrangerActions clears its glideTarget and
 * loads into it, and the result reaches the callback set here.
 */
package com.drasavia.ptm.contacts.biz.strangers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

/**
 * An invisible view in a row that receives a session's info loaded by StrangerActions and hands it
 * to its callback.
 */
public class SessionStrangerTarget extends View implements StrangerViewTarget.Receiver<SessionStrangerInfo> {

    private StrangerCallback<SessionStrangerTarget, SessionStrangerInfo> callback;
    /**
     * One Glide target per view, so clearing it before a new load drops a pending result meant for
     * the row's previous session.
     */
    final StrangerViewTarget<SessionStrangerInfo> glideTarget = new StrangerViewTarget<>(this);

    public SessionStrangerTarget(Context context) {
        super(context);
    }

    public SessionStrangerTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SessionStrangerTarget setCallback(StrangerCallback<SessionStrangerTarget, SessionStrangerInfo> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onInfoLoaded(SessionStrangerInfo info) {
        // With no callback set, the loaded info is dropped.
        if (callback != null) {
            callback.onLoaded(this, info);
        }
    }
}
