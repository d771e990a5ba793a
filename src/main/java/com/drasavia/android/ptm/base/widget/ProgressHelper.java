/*
 * Shows and hides a single undimmed progress dialog with a custom indicator-and-message layout.
 * showProgress builds the dialog only when none exists, so the message and cancelable flag apply
 * only to the call that creates it. hideProgress dismisses the dialog and drops the reference, so
 * the next showProgress builds a new one.
 */
package com.drasavia.android.ptm.base.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.uibase.ui.ProgressDialog2;

public class ProgressHelper implements ProgressDialog2 {

    private Context context;
    private ProgressDialog progressDialog;
    private ActivityIndicator indicator;

    public ProgressHelper(Context context) {
        this.context = context;
    }

    @Override
    public void showProgress(CharSequence message, boolean cancelable) {
        // Non-null only in the call that creates the dialog, so the content view is installed
        // once.
        View contentView = null;
        if (progressDialog == null) {
            contentView = View.inflate(context, AppResourceIds.Layout2.ptm_progress_dialog, null);
            indicator = (ActivityIndicator) contentView.findViewById(AppResourceIds.Id.activity_indicator);
            TextView tv = (TextView) contentView.findViewById(AppResourceIds.Id.text_view);
            // An empty or null message hides the text, leaving just the indicator.
            if (TextUtils.isEmpty(message)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(message);
            }
            progressDialog= new ProgressDialog(context, AppResourceIds.Style.JLB_Progress);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.setCancelable(cancelable);
            // Zero dim amount leaves the screen behind the dialog undarkened.
            progressDialog.getWindow().setDimAmount(0);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
            indicator.setPlaying(true);
            // Set after show(), so it replaces the layout the dialog installs when it is first
            // shown.
            if (contentView != null) {
                progressDialog.setContentView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            if (indicator != null) {
                indicator.setPlaying(false);
            }
        }

        progressDialog = null;
    }
}
