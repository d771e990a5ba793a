/*
 * Resolves a group invitation and sends the user to the matching screen. run shows a loading
 * dialog, fetches the invitation detail for the group on the activity's AsyncCaller, and stamps
 * the detail with the invite code. The callback hides the dialog and hands any error to the
 * activity's exception handler. Otherwise it opens the invitation page or joins the existing chat
 * session. The context, the async caller and the exception handler all come from the one
 * BaseActivity passed to the constructor.
 */
package com.drasavia.ptm.contacts.invite;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.widget.ProgressHelper;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.entities.ChatGroupInvitationDetail;
import com.drasavia.ptm.contacts.ui.group.GroupInvitationFragment;
import com.drasavia.uibase.ui.ProgressDialog2;

import java.util.concurrent.Callable;

import org.dxw.common.ExceptionHandler;

public class GroupInviteTask implements Runnable {

    private final Context context;

    private final AsyncCaller asyncCaller;

    private final ExceptionHandler exceptionHandler;


    private final int sourceType;

    private final String groupId;

    private final String inviteCode;

    /**
     * sourceType is only forwarded to GroupInvitationFragment; groupId selects the invitation, and
     * inviteCode is copied onto the fetched detail.
     */
    public GroupInviteTask(final BaseActivity activity, final int sourceType, final String groupId, final String inviteCode) {
        this.context = activity;
        this.asyncCaller = activity.getAsyncCaller();
        this.exceptionHandler = activity;
        this.sourceType = sourceType;
        this.groupId = groupId;
        this.inviteCode = inviteCode;
    }

    @Override
    public void run() {
        final ProgressDialog2 progress = new ProgressHelper(context);
        progress.showProgress(context.getString(R2.ContactsStringIds.loading), false);
        asyncCaller.execute(new Callable<ChatGroupInvitationDetail>() {
            @Override
            public ChatGroupInvitationDetail call() throws Exception {
                final ChatGroupInvitationDetail info = ContactsBiz.getInstance(context).fetchInvitationDetail(groupId);
                // Carries the code this task was created with into the detail that the invitation
                // page receives.
                info.setInviteCode(inviteCode);
                return info;
            }
        }, new AsyncCallback<ChatGroupInvitationDetail>() {
            @Override
            public void onComplete(final ChatGroupInvitationDetail detail, final Exception error) {
                // Hidden before any branch, so the dialog closes on both the error path and the
                // success path.
                progress.hideProgress();
                if (error != null) {
                    exceptionHandler.handleException(error);
                    return;
                }
                assert detail != null;
                // Already joined: open the chat session, otherwise show the invitation page.
                if (!detail.isJoined()) {
                    // The fragment receives sourceType and the whole detail, including the invite
                    // code set in call().
                    ShellActivity.start(new ShellActivity.Config(context).setFragment(GroupInvitationFragment.class).setArguments(GroupInvitationFragment.createArguments(sourceType, detail)));

                } else {
                    // The session is identified by the current IM token and the group's session
                    // key from the detail.
                    final SessionDescription session = SessionDescription.create(AccountPrefs.getImToken(context), detail.getSessionKey(), 0L);
                    AppDelegateProxy.from(context).joinSession(context, session);
                }
            }
        });
    }
}
