/*
 * Shows a modal dialog with a title and a single confirm button; back presses and touches outside
 * do not close it, so in this code the confirm button is the only way to close it. Views are
 * looked up in initViews, and the chained setters guard against those views not existing yet. A
 * click closes the dialog before the registered listener runs.
 */
package com.drasavia.android.ptm.base.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drasavia.android.ptm.base.ResourceIds;
import com.drasavia.android.ptm.base.widget.BaseDialog;

public class CommonOneButtonDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    public TextView confirmButton;
    private OnConfirmListener confirmListener;

    public CommonOneButtonDialog(Context context) {
        super(context, ResourceIds.style.CommonDialog);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Dismissed before the listener is notified, so the listener runs while the dialog is
            // already closing; with no listener set, the click only closes the dialog.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
    }

    public CommonOneButtonDialog setTitleText(String title) {
        // Before initViews has run this view is null, and the text is dropped rather than kept for
        // later.
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public CommonOneButtonDialog setConfirmText(String confirmText) {
        if (confirmButton != null) {
            confirmButton.setText(confirmText);
        }
        return this;
    }

    public CommonOneButtonDialog setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }


    @Override
    protected void inflateLayout() {
        setContentView(ResourceIds.layout.view_common_one_button_dialog);
    }

    @Override
    protected void configureWindow() {
        setWindowLayout(0.8f, 0, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleView = findViewById(ResourceIds.id.tv_title);
        confirmButton = findViewById(ResourceIds.id.tv_confirm);

        confirmButton.setOnClickListener(this);
    }


    public interface OnConfirmListener {
        public void onConfirm();
    }
}
