/*
 * Base for chat screen tests. Before each test it connects the app through MainTestSupport, opens
 * the single chat with the support's peer, finds that chat's ChatFragment and opens a raw IM
 * connection under the peer's token. After each test it closes the peer's connection first and the
 * support second.
 */
package com.drasavia.android.ptm.im.ui.chat;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.main.MainTestSupport;

import org.junit.After;
import org.junit.Before;

/**
 * A single chat with the peer, open as the app opens it, and the peer on the wire.
 */
abstract class OpenChatCase {

    MainTestSupport support;
    ShellActivity chat;
    ChatFragment fragment;
    ImTestSupport.RawClient other;

    @Before
    public void setUp() throws Exception {
        support = new MainTestSupport();
        support.connect();
        chat = support.openChat(ImEngine.getInstance(support.app).buildSessionDescription(support.peer.imToken)).get();
        fragment = MainTestSupport.find(chat.getSupportFragmentManager(), ChatFragment.class);
        other = new ImTestSupport.RawClient(support.peer.imToken);
    }

    @After
    public void tearDown() throws Exception {
        other.close();
        support.close();
    }
}
