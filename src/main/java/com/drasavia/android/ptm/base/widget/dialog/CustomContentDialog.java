/*
 * Base for two-button dialogs whose middle area a subclass supplies. initViews inflates the shared
 * frame, asks createContentView for a view and adds it to the container at full width and wrapped
 * height. Like the one-button dialog, it cannot be closed by back presses or outside touches. The
 * cancel button closes it, and confirm clicks are left to subclasses that override onClick.
 */
package com.drasavia.android.ptm.base.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.ResourceIds;
import com.drasavia.android.ptm.base.widget.BaseDialog;

public abstract class CustomContentDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    public TextView cancelButton;
    public TextView confirmButton;

    public CustomContentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void inflateLayout() {
        setContentView(ResourceIds.layout.view_base_dialog);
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
        cancelButton = findViewById(ResourceIds.id.tv_cancel);
        confirmButton = findViewById(ResourceIds.id.tv_confirm);

        FrameLayout container = findViewById(ResourceIds.id.content_container);
        // Must return a non-null view, because layout params are set on it straight away.
        View content = createContentView();
        content.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        container.addView(content);
    }

    public abstract View createContentView();

    @Override
    protected void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Confirm clicks also reach this method but do nothing unless a subclass overrides it.
        if (v == cancelButton) {
            cancel();
        }
    }
    public void setTitleText(String title) {
        // There is no null check here, so call this only after initViews has assigned the views.
        titleView.setText(title);
    }
    public void setConfirmText(String confirmText) {
        confirmButton.setText(confirmText);
    }
}
