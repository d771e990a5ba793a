/*
 * Handles taps in a contact picker opened for forwarding. The object to forward is read from the
 * pick arguments under extra_object, and a confirmation dialog is shown for the tapped contact or
 * group. Confirming forwards the object, with 99 as the result code set on the activity. Taps with
 * null pick arguments are ignored.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.contacts.bean.SortedContact;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.ui.pick.ContactPickCallback;

public class ForwardPickListener implements ContactPickCallback {

    @Override
    public void onContactClicked(final SessionExtra item, Bundle pickArg, final Activity activity) {
        if (pickArg != null) {
            final ObjectPendingToForward objectToForward = pickArg.getParcelable("extra_object");
            assert objectToForward != null;
            final View.OnClickListener onConfirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Contacts go through ForwardSessionTask, which resolves the single-chat
                    // session from the user token before forwarding.
                    new ForwardSessionTask(activity, item.getUserToken(), objectToForward, 99).run();
                }
            };
            new ForwardConfirmDialog(activity, new DefaultStrangerSource(item.getOwnerToken(), item.getUserToken()), objectToForward, onConfirmListener).show();
        }
    }

    @Override
    public void onGroupClicked(final SortedContact item, Bundle pickArg, final Activity activity) {
        if (pickArg != null) {
            final ObjectPendingToForward objectToForward = pickArg.getParcelable("extra_object");
            assert objectToForward != null;
            SessionStrangerParams params;
            final View.OnClickListener onConfirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Groups skip session lookup and forward straight into the group's session key
                    // as session type 2 with null content.
                    new ForwardRunnable(activity, 2, item.getSessionKey(), null, objectToForward, 99).run();
                }
            };

            // Groups whose type is 2 get flag value 4L and all others 0L. The dialog receives
            // these with session type 2 and no user token.
            params = new SessionStrangerParams(item.getOwner(), item.getSessionKey(), 2, null, item.getType() == 2 ? 4L : 0L);

            new ForwardConfirmDialog(activity, params, objectToForward, onConfirmListener).show();
        }
    }
}
