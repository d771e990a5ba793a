/*
 * Renames a contact group identified by a numeric id. createArguments stores the id. submit reads
 * it and calls ContactBiz2.updateGroup with the entered name through the activity's async caller.
 * On success it posts a GroupChangedEvent on the default EventBus, returns the new name in a
 * result Intent and finishes the activity. On failure the error goes to handleException and the
 * activity stays open. The input allows one line of at most 16 characters.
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
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.event.GroupChangedEvent;
import com.drasavia.components.async.AsyncCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

/**
 * 组名修改回调。
 */
public class GroupNameInput implements ArgumentsSubmitter {
    /**
     * 组ID参数，{@link #createArguments(long)}。
     */
    private static final String EXTRA_GROUP_ID = "extra_group_id";

    /**
     * Result key; its extra holds the new name as a String.
     */
    private static final String EXTRA_RESULT_NEW_GROUP = "extra_result_new_group";

    /**
     * seq is the group id that submit reads back under EXTRA_GROUP_ID.
     */
    public static Bundle createArguments(long seq) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_GROUP_ID,seq);
        return bundle;
    }

    @Override
    public void submit(final String selected, String replacement, final Bundle arguments, final Activity activity) {
        final BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.showProgress();
        baseActivity.getAsyncCaller().execute(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // getLong returns 0 if no id was stored, and that 0 is passed to
                        // updateGroup.
                        long groupId = arguments.getLong(EXTRA_GROUP_ID);
                        ContactBiz2.getInstance(baseActivity).updateGroup(groupId,selected);
                        return null;
                    }
                },
                new AsyncCallback<Void>() {
                    @Override
                    public void onComplete(Void result, Exception e) {
                        baseActivity.hideProgress();
                        if(e!= null){
                            baseActivity.handleException(e);
                            return;
                        }
                        // The event is posted before finishing so that subscribers can reload
                        // their group data. It is not posted when the update fails.
                        EventBus.getDefault().post(new GroupChangedEvent());
                        Intent intent = new Intent();
                        // The extra is a String, the new name, not a group object.
                        intent.putExtra(EXTRA_RESULT_NEW_GROUP,selected);
                        activity.setResult(Activity.RESULT_OK,intent);
                        activity.finish();
                    }
                }
        );
    }

    @Override
    public void configureInput(EditText inputExtraText,Activity activity) {
        inputExtraText.setMaxLines(1);
        // Names are capped at 16 characters.
        inputExtraText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }

    @Override
    public void configureAction(TextView inputActionSubmit,Activity activity) {

    }

    @Override
    public void onInputChanged(TextView action,Activity activity, String current, String original) {

    }
}
