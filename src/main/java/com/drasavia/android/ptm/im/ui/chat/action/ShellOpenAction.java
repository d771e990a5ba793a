/*
 * Opens a full-screen media preview for a chat message. The handler builds preview arguments from
 * the message's session key and row id. It then starts ChatMediaPreviewFragment in ShellActivity
 * for a result under the stored request code.
 */
package com.drasavia.android.ptm.im.ui.chat.action;

import android.content.Context;
import android.os.Bundle;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ui.chat.ChatMessage2;
import com.drasavia.android.ptm.im.ui.chat.mediapreview.ChatMediaPreviewFragment;

public class ShellOpenAction implements MessageAction {

    private final Context context;
    private final int requestCode;

    public ShellOpenAction(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public void handle(ChatMessage2 message) {

        Bundle args = ChatMediaPreviewFragment.createArguments(message.getSessionKey(), message.getRowId());

        // The flags make the preview full screen with a transparent status bar and no title bar or
        // back button.
        ShellActivity.Config config = new ShellActivity.Config(context).setFragment(ChatMediaPreviewFragment.class)
                .setArguments(args)
                .fullScreenFlag()
                .transparentStatusBarFlag()
                .hideBackButtonFlag()
                .hideTitleBarFlag();
        ShellActivity.startForResult(requestCode, config);


    }
}
