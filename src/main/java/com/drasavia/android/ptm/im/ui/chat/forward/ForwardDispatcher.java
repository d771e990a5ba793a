/*
 * Turns a search result chosen as a forward target into a confirmation dialog that forwards on
 * approval. Contact results go through ForwardSessionTask, which resolves the single-chat session
 * through SingleChatOpener before forwarding. Group results forward straight into the group's
 * session via ForwardRunnable. Other result types are ignored. The context must be an Activity and
 * the parcelable an ObjectPendingToForward, or the casts throw.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import com.drasavia.android.ptm.im.ui.search.ContactsSearchResult;
import com.drasavia.android.ptm.im.ui.search.GroupSearchResult;
import com.drasavia.android.ptm.im.ui.search.SearchResult;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

public class ForwardDispatcher {

    public void dispatch(Context context, SearchResult result, Parcelable objectToForward) {
        if (result instanceof ContactsSearchResult) {
            dispatchContact(context, (ContactsSearchResult) result, objectToForward);
        } else if (result instanceof GroupSearchResult) {
            dispatchGroup(context, (GroupSearchResult) result, objectToForward);
        }
    }

    private void dispatchGroup(Context context, GroupSearchResult groupResult, Parcelable parcelObject) {
        Activity activity = (Activity) context;
        // Groups are targeted with session type 2 and no user token; the group's owner, session
        // key and flags are passed to the dialog.
        final SessionStrangerParams target = new SessionStrangerParams(groupResult.getOwner(), groupResult.getSessionKey(), 2, null, groupResult.getFlags());
        final ObjectPendingToForward objectToForward = (ObjectPendingToForward) parcelObject;
        final ForwardConfirmDialog dlg = new ForwardConfirmDialog(activity, target, objectToForward, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session key becomes the peer id and the null user token becomes the content.
                // RESULT_OK is what ForwardRunnable sets as the activity result once it sends.
                new ForwardRunnable(activity, target.type, target.sessionKey, target.userToken, objectToForward, Activity.RESULT_OK).run();
            }
        });
        dlg.show();
    }

    private void dispatchContact(Context context, ContactsSearchResult contactResult, Parcelable parcelObject) {
        Activity activity = (Activity) context;
        final StrangerSource source = new DefaultStrangerSource(contactResult.getId(), contactResult.getName());
        final ObjectPendingToForward objectToForward = (ObjectPendingToForward) parcelObject;
        final ForwardConfirmDialog dlg = new ForwardConfirmDialog(activity, source, objectToForward, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the contact's user token is passed on; ForwardSessionTask resolves the chat
                // session from it before forwarding.
                new ForwardSessionTask(activity, source.getUserToken(), objectToForward, Activity.RESULT_OK).run();
            }
        });
        dlg.show();
    }
}
