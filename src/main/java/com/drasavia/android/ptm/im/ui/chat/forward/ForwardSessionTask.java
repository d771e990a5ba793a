/*
 * Reuses SingleChatOpener to resolve the single-chat session for a contact. Instead of opening the
 * chat, it forwards the pending object into that session through ForwardRunnable, passing the
 * session's type, peer id and extra along with the request code.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.im.ui.chat.SingleChatOpener;

public class ForwardSessionTask extends SingleChatOpener {

    private final Activity activity;
    private final ObjectPendingToForward pending;
    private final int requestCode;

    ForwardSessionTask(Activity activity, String contactId, ObjectPendingToForward pending, int requestCode) {
        super(activity, contactId);
        this.activity = activity;
        this.pending = pending;
        this.requestCode = requestCode;
    }

    @Override
    protected void openChat(SessionDescription description) {
        new ForwardRunnable(activity, description.type, description.peerId, description.extra, pending, requestCode).run();
    }
}
