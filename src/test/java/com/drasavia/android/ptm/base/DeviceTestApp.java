package com.drasavia.android.ptm.base;

import android.content.Context;

import com.drasavia.android.ptm.base.im.SessionDescription;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The test application of the push tests: the chats the app is asked to join are kept for the
 * test to see.
 */
public class DeviceTestApp extends TestDelegateApp {

    public final List<String> opened = new CopyOnWriteArrayList<>();

    @Override
    public void joinSession(Context context, SessionDescription sd) {
        opened.add("session:" + sd.sessionId + "/" + sd.peerId);
    }

    @Override
    public void joinSessionAtMessage(Context context, SessionDescription sd, long anchorMessageId) {
        joinSession(context, sd);
    }
}
