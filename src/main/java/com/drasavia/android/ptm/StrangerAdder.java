/*
 * Adds a user as a stranger contact. The user's contact detail is fetched in the background
 * through the activity's AsyncCaller. A failure goes to the activity's own exception handling. On
 * success, the stranger list is refreshed from a DefaultStrangerSource built from the stored IM
 * token and the user id, and a UserDetailEvent for that user is posted on the default EventBus.
 */
package com.drasavia.android.ptm;

import android.app.Activity;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.contacts.StrangerInviter;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.bean.ContactDetail;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.event.UserDetailEvent;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;

import java.util.concurrent.Callable;

import com.drasavia.components.async.AsyncCallback;
import org.greenrobot.eventbus.EventBus;

public class StrangerAdder implements StrangerInviter {

    @Override
    public void addStranger(Activity activity, final String userId) {
        // The activity must be a BaseActivity; any other activity throws a ClassCastException
        // here.
        final BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.getAsyncCaller().execute(new Callable<ContactDetail>() {
            @Override
            public ContactDetail call() throws Exception {
                return fetchContact();
            }

            public ContactDetail fetchContact() throws Exception {
                return ContactBiz2.getInstance(baseActivity).fetchContactDetail(userId);
            }
        }, new AsyncCallback<ContactDetail>() {
            @Override
            public void onComplete(ContactDetail detail, Exception e) {
                if(e != null){
                    // Only the failure is reported. The fetched detail itself is not used on
                    // success.
                    baseActivity.handleException(e);
                }else{
                    // The token is read when the fetch completes, not when addStranger was called.
                    String token = AccountPrefs.getImToken(baseActivity);
                    StrangerActions.refresh(new DefaultStrangerSource(token, userId));
                    EventBus.getDefault().post(new UserDetailEvent(userId));
                }
            }
        });

    }
}
