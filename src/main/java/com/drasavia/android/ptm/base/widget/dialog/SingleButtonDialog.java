/*
 * One-button alert whose title and message stay hidden until text is given for them. afterOnCreate
 * finds the views, hides both text views and makes this dialog the confirm button's listener. The
 * chainable setters then fill in and reveal a view, and do nothing while that view has not been
 * looked up yet. A confirm click closes the dialog and then calls the OnConfirmListener.
 */
package com.drasavia.android.ptm.base.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.widget.BaseDialog;

/**
 * 确定按钮+消息内容
 */

public class SingleButtonDialog extends BaseDialog implements View.OnClickListener {

    public TextView confirmButton;
    private TextView titleView, messageView;
    private OnConfirmListener confirmListener;

    public SingleButtonDialog(Context context) {
        super(context, AppResourceIds.Style.CommonDialog);
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // dismiss is called before the listener, so the listener runs after the dialog has
            // already been asked to close.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
    }

    public SingleButtonDialog setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            // The title is revealed here because afterOnCreate starts it as GONE. Calling setTitle
            // before creation leaves the title hidden.
            titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleButtonDialog setMessage(String content) {
        if (messageView != null) {
            messageView.setText(content);
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleButtonDialog setConfirmText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
        return this;
    }

    public SingleButtonDialog setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected void onSetContentView() {
        setContentView(AppResourceIds.Layout2.view_common_one_button_dialog);
    }

    @Override
    protected void initViews() {
        initWindow(.8f, 0, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // The back key and outside touches cannot close the dialog, so the confirm button is the
        // way out that this class offers.
        setCancelable(false);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(AppResourceIds.Id.tv_title);
        messageView = (TextView) findViewById(AppResourceIds.Id.tv_message);
        confirmButton = (TextView) findViewById(AppResourceIds.Id.tv_confirm);
        confirmButton.setOnClickListener(this);
        // Both views start GONE, so a dialog given only a message, or only a title, leaves no
        // empty text area.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
