/*
 * Sends pending messages into one target session and closes the calling screen. It asks the
 * pending object for its ChatInfo list and drops entries whose content type is 1001. It then
 * builds a SessionDescription from the current IM token, peer id, type and content, and hands the
 * list to ImEngine to resend. The request code is set as the activity result before finishing.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.List;

public class ForwardRunnable implements Runnable {

    private final Activity activity;
    private final ObjectPendingToForward pending;
    private final int type;
    private final String peerId;
    /**
     * Passed as the last SessionDescription argument; callers supply a session extra or null here.
     */
    private final String content;
    private final int requestCode;

    public ForwardRunnable(Activity activity, int type, String peerId, String content, ObjectPendingToForward pending, int requestCode) {
        this.activity = activity;
        this.pending = pending;
        this.type = type;
        this.peerId = peerId;
        this.content = content;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        final List<ChatInfo> messages = pending.toForwardMessages(activity);
        // Revoked messages are dropped; if that leaves nothing to forward, tell the user.
        if (!CollectionUtils.removeMatching(messages, new Predicate<ChatInfo>() {
            @Override
            public boolean test(ChatInfo messageInfo) {
                return messageInfo.getContentType() == 1001;
            }
        }).isEmpty()) {
            // The early return skips the resend and leaves the activity open. If nothing was
            // removed, the list goes on to resend even when it is empty.
            if (messages.isEmpty()) {
                new PtmToaster(activity).toast(ImResources.StringRes.message_has_been_revoked_while_forwarding);
                return;
            }
        }

        SessionDescription sessionDescription = new SessionDescription(AccountPrefs.getImToken(activity), peerId, type, 0L, content);
        ImEngine.getInstance(activity).resendMessages(messages, sessionDescription);

        activity.setResult(requestCode);
        activity.finish();
    }
}
