package com.drasavia.android.ptm.im.dispatch;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drasavia.android.ptm.im.session.ImEngine;

/**
 * Chat dispatch as the app resumes.
 */
public class ChatManager {

    @SuppressLint("StaticFieldLeak")
    private static ChatManager instance;

    private final Context context;

    private ChatManager(Context context) {
        this.context = context;
    }

    public static synchronized ChatManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Tells the connection listeners the current IM state again, so a dropped connection is
     * opened again.
     */
    public void resume() {
        ImEngine.getInstance(context).syncSessions();
    }
}
