/*
 * Sets the remark a user keeps for one contact. createArguments stores the contact's token. submit
 * reads that token and calls ContactBiz2.setContactRemark with the entered text through the
 * activity's async caller. On success it returns the new remark in a result Intent, which
 * getNewRemark reads, and finishes the activity. The input is a single line of at most 16
 * characters, and the submit button is always enabled.
 */
package com.drasavia.ptm.contacts.ui.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.components.ArgumentsSubmitter;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

/**
 * 设置备注时的信息录入回调。
 */
public class RemarkInput implements ArgumentsSubmitter {

    /**
     * Key shared by createArguments and submit.
     */
    private static final String EXTRA_TARGET_USER_TOKEN = "extra_target_user_token";

    /**
     * Result key written in submit and read by getNewRemark.
     */
    private static final String EXTRA_RESULT_NEW_REMARK = "extra_result_new_remark";

    /**
     * 获取修改生效的后的备注。
     */
    public static String getNewRemark(Intent data){
        // Returns null when the Intent holds no remark, for example one not produced by a
        // successful submit.
        return data.getStringExtra(EXTRA_RESULT_NEW_REMARK);
    }


    /**
     * 创建给目标用户设置备注的参数
     * @param friendToken  目标用户的token
     */
    public static Bundle createArguments(String friendToken){

        Bundle arguments = new Bundle();
        // The token is stored as given, including null.
        arguments.putString(EXTRA_TARGET_USER_TOKEN, friendToken);
        return arguments;
    }


    @Override
    public void submit(final String selected, String replacement, final Bundle arguments, final Activity activity) {
        final BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.showProgress();
        baseActivity.getAsyncCaller().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The token is read inside the Callable; it is null if the arguments were not
                // built by createArguments.
                String friendToken = arguments.getString(EXTRA_TARGET_USER_TOKEN);
                // selected is the remark the user typed. An empty string is passed on as is.
                ContactBiz2.getInstance(baseActivity).setContactRemark(friendToken, selected);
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
                    Intent data = new Intent();
                    // The caller gets back exactly the text that was sent.
                    data.putExtra(EXTRA_RESULT_NEW_REMARK,selected);
                    activity.setResult(Activity.RESULT_OK,data);
                    activity.finish();
                }
            }
        });
    }

    InputFilter newlineFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return source.toString().replace("\n","");
        }
    };

    @Override
    public void configureInput(EditText remarkInput,Activity activity) {
        remarkInput.setMaxLines(1);
        // setSingleLine keeps Enter from adding line breaks to the remark.
        remarkInput.setSingleLine();
        // Remarks are capped at 16 characters.
        remarkInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }

    @Override
    public void configureAction(TextView action,Activity activity) {
        // The button is enabled without checking the text, so an empty or unchanged remark can
        // still be submitted.
        action.setEnabled(true);
    }

    /**
     * With no checks here, the button stays enabled whatever is typed.
     */
    @Override
    public void onInputChanged(TextView action,Activity activity, String current, String original) {

    }



}
