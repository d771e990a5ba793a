package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;

import com.drasavia.android.ptm.base.TestDelegateApp;
import com.drasavia.android.ptm.base.im.SessionDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * The base screens' test application, keeping what the screens ask the app to open: the chats
 * (joinSession, with the anchor message when given) and the single chats opened by user token.
 */
public class NavigationTestApp extends TestDelegateApp {

    public final List<SessionDescription> joined = new ArrayList<>();
    public final List<Long> anchors = new ArrayList<>();
    public final List<String> openedUsers = new ArrayList<>();

    @Override
    public void openSingleChat(Context context, String userToken) {
        openedUsers.add(userToken);
    }

    @Override
    public void joinSession(Context context, SessionDescription sd) {
        joinSessionAtMessage(context, sd, 0);
    }

    @Override
    public void joinSessionAtMessage(Context context, SessionDescription sd, long anchorMessageId) {
        joined.add(sd);
        anchors.add(anchorMessageId);
    }
}
