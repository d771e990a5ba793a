/*
 * Sends a friend request with the entered text as its message. createArguments stores the target
 * user's token. submit reads that token and calls ContactBiz2.sendFriendApply through the
 * activity's async caller. On success it returns RESULT_OK with no data and finishes the activity;
 * on failure it shows the error and stays open. The input is a single line of at most 30
 * characters, and the action button reads "send".
 */
package com.drasavia.ptm.contacts.ui.input;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.components.ArgumentsSubmitter;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

/**
 * 申请添加好友的信息填写回调。
 */

public class FriendRequestInput implements ArgumentsSubmitter {

    /**
     * Key shared by createArguments and submit.
     */
    private static final String EXTRA_TARGET_USER_TOKEN = "extra_target_user_token";

    /**
     * 给目标用户发送好友请求
     * @param friendToken  目标用户的token
     * @return 参数
     */
    public static Bundle createArguments(String friendToken){
        //申请加某个人为好友
        Bundle arguments = new Bundle();
        // A null token is stored as is and reaches sendFriendApply unchanged.
        arguments.putString(EXTRA_TARGET_USER_TOKEN, friendToken);
        return arguments;
    }

    @Override
    public void configureInput(EditText v,Activity activity) {
        v.setMaxLines(1);
        // setSingleLine also stops the Enter key from adding newlines, which setMaxLines alone
        // does not.
        v.setSingleLine();
        // The request message is capped at 30 characters, a wider limit than the other inputs
        // here.
        v.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }

    @Override
    public void configureAction(TextView action,Activity activity) {
        // Replaces the submit button's label with the send text.
        action.setText(R2.ContactsStringIds.send);
    }

    @Override
    public void onInputChanged(TextView action,Activity activity, String current, String original) {

    }

    @Override
    public void submit(final String selected, String replacement, final Bundle arguments, final Activity activity) {
        final BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.showProgress();
        baseActivity.getAsyncCaller().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Creates its own ContactBiz2 from the activity instead of using getInstance.
                ContactBiz2 contactManager = new ContactBiz2(baseActivity);
                String friendToken = arguments.getString(EXTRA_TARGET_USER_TOKEN);
                // selected is the request message the user typed.
                contactManager.sendFriendApply(friendToken, selected );
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception e) {
                baseActivity.hideProgress();
                if (e != null) {
                    baseActivity.handleException(e);
                } else {
                    // No data Intent is attached, so the caller learns only that the request
                    // succeeded.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }



}
