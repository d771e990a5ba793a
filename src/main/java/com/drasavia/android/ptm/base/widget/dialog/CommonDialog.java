/*
 * Two-button confirmation dialog with a title and a message, set up through chainable setters that
 * each return the dialog. afterOnCreate looks up the views and makes this dialog the click
 * listener for both buttons. onClick drops rapid repeat clicks, then notifies the ConfirmListener
 * or the CancelListener. Each setter checks its view for null, so before the views are looked up a
 * setter changes nothing and still returns this.
 */
package com.drasavia.android.ptm.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.widget.BaseDialog;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    public TextView confirmButton, cancelButton;
    private TextView titleView, messageView;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public CommonDialog(Context context) {
        super(context, AppResourceIds.Style.CommonDialog);
    }

    @Override
    public void onClick(View view) {
        // ClickUtils decides what counts as a repeat click, and a dropped click reaches neither
        // listener.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // A confirm click does not dismiss the dialog; the listener receives the dialog so it can
        // close it. A cancel click notifies the listener first and then always dismisses, even
        // when no listener is set.
        if (view == confirmButton) {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
        } else if (view == cancelButton) {
            if (cancelListener != null) {
                cancelListener.onCancel(this);
            }
            dismiss();
        }
    }

    public CommonDialog setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            messageView.setVisibility(messageView.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        return this;
    }

    public CommonDialog setCancelText(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
        return this;
    }

    public CommonDialog setMessage(String message) {
        if (messageView != null) {
            // Setting a message makes the message view visible, even if it was hidden before.
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        return this;
    }

    public CommonDialog setMessageColor(int color) {
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setTextColor(color);
        }
        return this;
    }

    public CommonDialog setConfirmText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
        return this;
    }

    /**
     * The color argument is a resource id resolved through the context's resources, unlike
     * setMessageColor, which takes the color value itself.
     */
    public CommonDialog setConfirmColor(int color) {
        if (confirmButton != null) {
            confirmButton.setTextColor(getContext().getResources().getColor(color));
        }
        return this;
    }

    public CommonDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public CommonDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    protected void onSetContentView() {
        setContentView(AppResourceIds.Layout2.view_common_dialog);
    }

    @Override
    protected void initViews() {
        initWindow(.8f, 0, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // The back key and outside touches cannot close the dialog, so within this class only the
        // cancel button dismisses it.
        setCancelable(false);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(AppResourceIds.Id.tv_title);
        messageView = (TextView) findViewById(AppResourceIds.Id.tv_message);
        cancelButton = (TextView) findViewById(AppResourceIds.Id.tv_cancel);
        confirmButton = (TextView) findViewById(AppResourceIds.Id.tv_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public interface CancelListener {
        void onCancel(Dialog dialog);
    }

    public interface ConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
