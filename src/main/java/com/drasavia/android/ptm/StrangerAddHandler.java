/*
 * Handles a peer id for an activity by fetching that contact through the activity's task runner.
 * On success it binds a stranger avatar request for the current IM token and the peer, then posts
 * a ContactChangedEvent on the default EventBus. On failure the error goes to the activity's own
 * exception handling, and neither the binding nor the event happens.
 */
package com.drasavia.android.ptm;

import android.app.Activity;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.callback.ActivityCallback;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.SessionStore;
import com.drasavia.ptm.contacts.bean.Contact;
import com.drasavia.ptm.contacts.biz.ContactBiz;
import com.drasavia.ptm.contacts.biz.event.ContactChangedEvent;
import com.drasavia.ptm.contacts.biz.strangers.StrangerAvatarBinder;
import com.drasavia.ptm.contacts.biz.strangers.StrangerRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

public class StrangerAddHandler implements ActivityCallback {
    @Override
    public void handle(Activity activity, final String peerId) {
        // Every caller must pass a BaseActivity; any other Activity makes this cast throw
        // ClassCastException.
        final BaseActivity baseActivity = (BaseActivity) activity;
        // The task runner runs the Callable and hands its result or exception to the AsyncCallback
        // below.
        baseActivity.getTaskRunner().execute(new Callable<Contact>() {
            @Override
            public Contact call() throws Exception {
                return loadContact();
            }

            private Contact loadContact() throws Exception {
                return ContactBiz.getInstance(baseActivity).fetchContact(peerId);
            }
        }, new AsyncCallback<Contact>() {
            @Override
            public void onResult(Contact result, Exception error) {
                if (error != null) {
                    baseActivity.handleException(error);
                } else {
                    // The IM token is read when the result arrives, not when the fetch started.
                    String imToken = SessionStore.getImToken(baseActivity);
                    StrangerAvatarBinder.bind(new StrangerRequest(imToken, peerId));

                    // The event carries only the peer id and is posted only after a fetch that
                    // ended without error.
                    EventBus.getDefault().post(new ContactChangedEvent(peerId));
                }
            }
        });
    }

}
