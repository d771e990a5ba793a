/*
 * Asks whether to leave a voice recording that is in progress. The dialog is built on
 * AbstractContentDialog, shows a bold centered message and has no title. Tapping mTvCancel runs
 * the registered OnConfirmListener, and tapping mTvConfirm only dismisses.
 */
package com.drasavia.android.ptm.rnmodules.comment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.dialog.AbstractContentDialog;
import com.drasavia.zhixuezhen.app.teacher.R;

public class PromptFinishVoiceDialog extends AbstractContentDialog {

    /**
     * Run when mTvCancel is tapped; if it is null, that tap does nothing here beyond the base
     * onClick.
     */
    private OnConfirmListener onLogoutListener;

    public void setOnLogoutListener(OnConfirmListener onLogoutListener) {
        this.onLogoutListener = onLogoutListener;
    }

    public PromptFinishVoiceDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createView();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        // The cancel button carries the leave label in grey and the confirm button the continue
        // label in orange, which matches the roles set in onClick.
        mTvCancel.setText(R.string.logout);
        mTvConfirm.setText(R.string.continue_voice);
        mTvCancel.setTextColor(getContext().getResources().getColor(R.color.color_AAB0B8));
        mTvConfirm.setTextColor(getContext().getResources().getColor(R.color.color_FF6214));
        setTitleVisibility(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvConfirm) {
            dismiss();
        } else if (v == mTvCancel) {
            if (onLogoutListener != null) {
                onLogoutListener.onConfirm();
            }
        }
    }

    private View createView() {
        TextView label = new TextView(getContext());
        label.setTextSize(14);
        label.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        label.setText(R.string.voice_logout_tip);
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;

        // Sets the message block to a fixed 145 dp converted to pixels, overriding WRAP_CONTENT;
        // the text is centered inside that block.
        layoutParams.height = DensityUtils.dp2px(145.0F);
        contentLayout.addView(label, layoutParams);

        return contentLayout;
    }

    /**
     * Callback for mTvCancel; CommentActivity uses it to cancel the recording.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

}
