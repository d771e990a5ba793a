/*
 * Saves the entered text as the user's nickname in one group session, then returns it to the
 * caller. submit reads the session key from the arguments, runs ContactsBiz.updateNickInGroup with
 * the account's IM token through the activity's async caller, and on success starts a member sync
 * for that session. It then puts the text into a result Intent and finishes the activity. The
 * input allows one line of at most 16 characters.
 */
package com.drasavia.ptm.contacts.ui.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.components.ArgumentsSubmitter;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.service.SyncContactsService;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

/**
 *  修改群组名称时信息录入回调。
 */

public class ChatNameInput implements ArgumentsSubmitter {

    /**
     * Result key written in submit and read by getNewName.
     */
    private static final String EXTRA_RESULT_NEW_NAME = "extra_result_new_name";

    /**
     * The arguments passed to submit must hold the session key under this key; getString gives
     * null otherwise.
     */
    private static final String EXTRA_SESSION_KEY = "extra_session_Key";

    /**
     * Returns null if the Intent has no such extra, for example one not produced by a successful
     * submit.
     */
    public static String getNewName(Intent data) {
        return data.getStringExtra(EXTRA_RESULT_NEW_NAME);
    }


    @Override
    public void submit(final String selected, String replacement, final Bundle arguments, final Activity activity) {
        final BaseActivity baseActivity = (BaseActivity) activity;
        // Read on the calling thread before the work is queued, so the Callable and the callback
        // share one value.
        final String sessionId = arguments.getString(EXTRA_SESSION_KEY);
        baseActivity.showProgress();

        baseActivity.getAsyncCaller().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContactsBiz contactsBiz = ContactsBiz.getInstance(baseActivity);
                // selected is the text the user entered.
                contactsBiz.updateNickInGroup(sessionId, AccountPrefs.getImToken(baseActivity),selected);
                return null;
            }
        }, new AsyncCallback<Void>() {

            @Override
            public void onComplete(Void result, Exception e) {
                // Progress is hidden before either outcome is handled.
                baseActivity.hideProgress();
                if (e != null) {
                    baseActivity.handleException(e);
                } else {
                    //同步群最新数据
                    SyncContactsService.startChatGroupMembersSync(activity, sessionId);
                    // A result is set only on success. On failure the activity stays open, so the
                    // user can edit and submit again.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_RESULT_NEW_NAME,selected);
                    activity.setResult(Activity.RESULT_OK,intent);
                    activity.finish();
                }
            }
        });

    }

    @Override
    public void configureInput(EditText inputExtraText,Activity activity) {
        inputExtraText.setMaxLines(1);
        // Input is capped at 16 characters.
        inputExtraText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }

    @Override
    public void configureAction(TextView inputActionSubmit,Activity activity) {

    }

    @Override
    public void onInputChanged(TextView action,Activity activity, String current, String original) {

    }


}
