/*
 * Renames a group chat session and returns the new name to the caller. createArguments stores the
 * session key. submit reads it and calls ContactsBiz.updateSessionName through the activity's
 * async caller. On success it starts a chat-group sync, puts the name in a result Intent and
 * finishes the activity. onInputChanged disables submit while the text equals the session's
 * original name. The input allows one line of at most 16 characters and shows a group-name hint.
 */
package com.drasavia.ptm.contacts.ui.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.components.ArgumentsSubmitter;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.service.SyncContactsService;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

/**
 *  修改群组名称时信息录入回调。
 */
public class SessionNameInput implements ArgumentsSubmitter {

    /**
     * Result key written in submit and read by getNewName.
     */
    private static final String EXTRA_RESULT_NEW_NAME = "extra_result_new_name";

    /**
     * Returns null if the Intent has no name extra.
     */
    public static String getNewName(Intent data) {
        return data.getStringExtra(EXTRA_RESULT_NEW_NAME);
    }

    /**
     * Key shared by createArguments and submit.
     */
    private static final String EXTRA_SESSION_KEY = "extra_session_Key";

    public static Bundle createArguments(String sessionKey) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SESSION_KEY, sessionKey);
        return bundle;
    }


    @Override
    public void submit(final String selected, String replacement, final Bundle arguments, final Activity activity) {
        final BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.showProgress();
        baseActivity.getAsyncCaller().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The key is read inside the Callable; it is null if the arguments were not built
                // by createArguments.
                String sessionKey = arguments.getString(EXTRA_SESSION_KEY);
                ContactsBiz contactsBiz = ContactsBiz.getInstance(baseActivity);
                // selected is the new session name the user entered.
                contactsBiz.updateSessionName(sessionKey,selected);
                return null;
            }
        }, new AsyncCallback<Void>() {

            @Override
            public void onComplete(Void result, Exception e) {
                baseActivity.hideProgress();
                if (e != null) {
                    baseActivity.handleException(e);
                } else {
                    //同步最新数据
                    SyncContactsService.startChatGroupsSync(activity);
                    // The result is set only after the sync has started, and only on success.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_RESULT_NEW_NAME, selected);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });

    }

    @Override
    public void configureInput(EditText inputExtraText,Activity activity) {
        inputExtraText.setMaxLines(1);
        // Names are capped at 16 characters.
        inputExtraText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // The hint is shown while the field is empty.
        inputExtraText.setHint(R2.ContactsStringIds.group_name);
    }

    @Override
    public void configureAction(TextView inputActionSubmit, Activity activity) {

    }

    @Override
    public void onInputChanged(TextView action, Activity activity, String current, String original) {
        //有原始名称时，输入与原始名称相同则禁用提交按钮。
        if(!TextUtils.isEmpty(original)){
            // current must not be null here. For example, with original "Team", typing "Team"
            // disables the button and "Team A" enables it. With no original name the button keeps
            // whatever state it already has.
            if(current.equals(original)){
                action.setEnabled(false);
            }else{
                action.setEnabled(true);
            }
        }

    }
}
