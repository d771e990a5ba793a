/*
 * Parent reply screen. The user types a reply of up to 500 characters, and each edit updates a
 * character counter and rebuilds the title bar. onTitleBarUpdated adds a confirm button that is
 * enabled only while the text is not empty. Confirm sends the reply through the repository in the
 * background; on success a ReplySuccessEvent carrying the business id is posted on the default
 * EventBus and the activity closes.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.event.ReplySuccessEvent;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.TaskCallback;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

/**
 * 家长回复页面
 */
public class StudyReplyFragment extends BaseFragment {

    private TextView countView;
    private EditText contentEdit;

    /**
     * Id sent with the reply; it stays 0 when no arguments were given.
     */
    private long businessId;

    public static Bundle createArguments(long businessId){
        Bundle bundle = new Bundle();
        bundle.putLong("extra_business_id", businessId);
        return bundle;
    }

    @Override
    public void onTitleBarUpdated(ViewGroup container, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(container, titleBar);
        //添加完成按钮
        final String content = contentEdit.getText().toString();
        TextView button = titleBar.addTextButton(container, getString(AppResources.StringRes.affirm),
                new ThrottledClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        submitReply();
                    }
                });
        // Sizes and styles the button: 12dp margins on both sides, 28dp height, width fitted to
        // the text, one line, 14sp white text on a custom background.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        lp.rightMargin = DensityUtils.dpToPx(12.0F);
        lp.leftMargin = lp.rightMargin;
        lp.height = DensityUtils.dpToPx(28.0F);
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        button.setSingleLine();
        button.setTextSize(14.0F);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(AppResources.DrawableRes.textview_right_title);
        // An empty reply leaves the button disabled; any text at all enables it.
        if (content.length() == 0){
            button.setEnabled(false);
        }else {
            button.setEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the title bar after the activity is created, so the confirm button appears and
        // starts disabled while the text is empty.
        refreshTitleBar();
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_reply;
    }

    @Override
    protected void initViews(View content) {
        Bundle args = getArguments();
        if (args != null){
            businessId = args.getLong("extra_business_id");
        }

        contentEdit = content.findViewById(AppResources.IdRes.ed_reply_content);
        countView = content.findViewById(AppResources.IdRes.tv_count);
        contentEdit.addTextChangedListener(new TextWatcher() {

            // Holds the text reported by the last onTextChanged, which afterTextChanged checks
            // against the limit.
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over 500 characters is cut back to 500; for example, pasting enough to
                // reach 520 deletes characters 500 to 520, and the cursor moves to the end.
                if (lastText.length() > 500){
                    s.delete(500, lastText.length());
                    contentEdit.setText(s);
                    contentEdit.setSelection(s.length());
                }
                // The counter shows the length after any trimming, through the formatted hint
                // string.
                countView.setText(String.format(getResources().getString(AppResources.StringRes.hint_reply_count), s.length()));
                // Rebuilds the title bar so the confirm button's enabled state matches the new
                // text.
                refreshTitleBar();
            }
        });
    }

    private void submitReply(){
        // The text is read on the main thread before the background task starts.
        final String content = contentEdit.getText().toString();
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                StudyReportRepository repo = StudyReportRepository.getInstance(getContext());
                repo.sendParentReply(businessId, content);
                return null;
            }
        }, new TaskCallback<Void>() {
            @Override
            public void onResult(Void aVoid, Exception e) {
                hideProgress();
                if (e != null){
                    e.printStackTrace();
                    // On failure the activity stays open with the text kept, so the user can try
                    // again.
                    handleException(e);
                }else {
                    // Other screens listening on the bus learn which business id received a reply;
                    // the event is posted before the activity closes.
                    EventBus.getDefault().post(new ReplySuccessEvent(getContext(), businessId));
                    finishActivity();
                }
            }
        });
        //调用接口发送
    }

}
