/*
 * Shows a group announcement that the viewer can edit only if the arguments mark them as group
 * master. initViews reads the arguments from buildArgs. A non-master gets a disabled input and a
 * visible description, and a master gets a hint and a Save button in the title bar. Saving sends
 * the text through ContactsBiz.updateBoard in the background. On success it returns the new text
 * to the calling activity, which reads it with getResultValue, and finishes that activity.
 */
package com.drasavia.ptm.contacts.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.concurrent.Callable;

public class EditGroupAnnouncementFragment extends BaseFragment {

    /**
     * These keys serve both as argument keys and, for EXTRA_RESULT_NEW_VALUE, as the result intent
     * key. EXTRA_GROUP_SESSION_KEY uses the same string as the other group fragments.
     */
    private static final String EXTRA_OLD_VALUE    = "extra_old_value";
    private static final String EXTRA_IS_GROUP_MASTER    = "extra_group_master";
    private static final String EXTRA_GROUP_SESSION_KEY = "extra_group_session_Key";
    private static final String EXTRA_RESULT_NEW_VALUE = "extra_result_new_value";

    private EditText inputView;
    private TextView descView;
    private String        oldValue;
    private String        groupSession;

    private boolean isMaster;

    /**
     * Reads the text that saveValue's success callback puts into the RESULT_OK intent before
     * finishing.
     */
    public static String getResultValue(Intent data){
        return data.getStringExtra(EXTRA_RESULT_NEW_VALUE);
    }

    public static Bundle buildArgs(String groupSession, String oldValue, boolean isMaster) {
        Bundle args = new Bundle();
        args.putString(EXTRA_GROUP_SESSION_KEY, groupSession);
        args.putString(EXTRA_OLD_VALUE, oldValue);
        args.putBoolean(EXTRA_IS_GROUP_MASTER, isMaster);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshTitleBar();
    }

    @Override
    public void onTitleBarUpdated(ViewGroup group, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(group, titleBar);
        // isMaster stays false until initViews reads the arguments, so a title bar built before
        // that gets no Save button.
        if (!isMaster){
            return;
        }
        // The button only calls saveValue through onSafeClick of the ThrottledClickListener, and
        // nothing else starts a save.
        TextView btn = titleBar.addTextButton(group, R2.ContactsStringIds.save, new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                saveValue();
            }
        });
        // The cast expects the button's layout params to be MarginLayoutParams. The dp sizes are
        // converted to pixels, giving a 62x28 dp button with 12 dp margins on both sides.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
        params.rightMargin = DensityUtils.dp2px(12);
        params.leftMargin = params.rightMargin;
        params.height = DensityUtils.dp2px(28);
        params.width = DensityUtils.dp2px(62);
        btn.setTextSize(14);
        // 0xFFFFFFFF is fully opaque white, drawn over the round fill background set below.
        btn.setTextColor(0XFFFFFFFF);
        btn.setBackgroundResource(R2.ContactsMipmapR.round_fill_ff6214);
    }

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.fragment_group_board;
    }

    @Override
    protected void initViews(View rootView){
        // Without arguments, groupSession and oldValue stay null and isMaster stays false, so the
        // screen opens read-only.
        Bundle bundle = getArguments();
        if (bundle != null){
            groupSession = bundle.getString(EXTRA_GROUP_SESSION_KEY);
            oldValue = bundle.getString(EXTRA_OLD_VALUE);
            isMaster = bundle.getBoolean(EXTRA_IS_GROUP_MASTER, false);
        }
        inputView = rootView.findViewById(R2.ContactsIdR.edit_text);
        descView = rootView.findViewById(R2.ContactsIdR.tv_board_desc);
        inputView.setText(oldValue);
        // Non-masters can read the old text but cannot change it, and they also see the
        // description view. Masters get an editable field with a hint.
        if (!isMaster){
            inputView.setEnabled(false);
            descView.setVisibility(View.VISIBLE);
        }else {
            inputView.setHint(getString(R2.ContactsStringIds.hint_edit_group_announcement));
        }
    }

    private void saveValue(){
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            public Void saveInBackground() throws Exception {
                // The request carries the group session and the input's current text.
                ContactsBiz.getInstance(getContext()).updateBoard(groupSession, inputView.getText().toString());
                return null;
            }

            @Override
            public Void call() throws Exception {
                return saveInBackground();
            }
        }, new AsyncCallback<Void>(){
            @Override
            public void onResult(Void result, Exception e) {
                // The progress indicator is hidden before the outcome is checked, so it clears on
                // both failure and success.
                hideProgress();
                if (e != null) {
                    handleException(e);
                }else{
                    Intent data = new Intent();
                    // The returned value is read from the input again, under the key that
                    // getResultValue uses.
                    data.putExtra(EXTRA_RESULT_NEW_VALUE, inputView.getText().toString());
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        });
    }
}
