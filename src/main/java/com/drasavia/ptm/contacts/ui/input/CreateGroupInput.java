/*
 * Creates a new group from the entered name and hands it back to the caller. submit calls
 * ContactBiz2.createGroup through the activity's async caller. On success it saves the new group
 * locally, puts the GroupBean into a result Intent and finishes the activity. On failure the error
 * goes to handleException and the activity stays open. The input allows one line of at most 16
 * characters and shows a group-name hint.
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
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.bean.GroupBean;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

/**
 * 创建群组时的信息录入实现。
 */
public class CreateGroupInput implements ArgumentsSubmitter{

    /**
     * Result key written in submit and read by getNewGroup.
     */
    private static final String EXTRA_RESULT_NEW_GROUP = "extra_result_new_group";

    /**
     * The extra is read as a Serializable and cast, so it only works with the Intent returned by a
     * successful submit; otherwise it returns null.
     */
    public static GroupBean getNewGroup(Intent data){
        return (GroupBean)data.getSerializableExtra(EXTRA_RESULT_NEW_GROUP);
    }


    @Override
    public void submit(final String selected, String replacement, Bundle arguments, final Activity activity) {
        final BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.showProgress();
        baseActivity.getAsyncCaller().execute(
                new Callable<GroupBean>() {
                    @Override
                    public GroupBean call() throws Exception {
                        // selected is the entered group name. The group built by createGroup
                        // becomes result in onComplete.
                        return ContactBiz2.getInstance(baseActivity).createGroup(selected);
                    }
                },
                new AsyncCallback<GroupBean>() {
                    @Override
                    public void onComplete(GroupBean result, Exception e) {
                        // Progress is hidden first, whatever the outcome.
                        baseActivity.hideProgress();
                        if(e != null){
                            baseActivity.handleException(e);
                            return;
                        }

                        // On success the callback expects a non-null group, since its fields are
                        // read below.
                        assert result != null;
                        // The new group is saved locally before it is returned to the caller. A
                        // default flag of 1 sets the last FriendInfo flag to true.
                        FriendInfo friendInfo = new FriendInfo(AccountPrefs.getImToken(activity),
                                result.getGroupId(), result.getName(), result.getDefault() == 1);
                        ContactBiz2.getInstance(activity).saveGroup(friendInfo);
                        Intent intent = new Intent();
                        // The whole GroupBean travels in the Intent as a Serializable extra.
                        intent.putExtra(EXTRA_RESULT_NEW_GROUP, result);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
        );

    }

    @Override
    public void configureInput(EditText inputExtraText, Activity activity) {
        inputExtraText.setMaxLines(1);
        // Names are capped at 16 characters.
        inputExtraText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // The hint is shown while the field is empty.
        inputExtraText.setHint(R2.ContactsStringIds.hint_group_name);
    }



    @Override
    public void configureAction(TextView inputActionSubmit, Activity activity) {
    }

    @Override
    public void onInputChanged(TextView action, Activity activity, String current, String original) {
    }


}
