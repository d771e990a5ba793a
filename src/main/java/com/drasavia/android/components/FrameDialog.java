package com.drasavia.android.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A full-screen dialog over a dimmed backdrop: the subclass builds the card, a tap beside it
 * closes the dialog. Data loads once the dialog shows; bitmaps are recycled when it closes.
 */
public abstract class FrameDialog {
    private final Activity activity;
    private Dialog dialog;

    public FrameDialog(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void show() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        FrameLayout layout = new FrameLayout(activity);
        layout.setBackgroundColor(0x99000000);
        View content = createView(activity, layout, metrics.widthPixels, metrics.heightPixels);
        // The card takes its own taps, so only taps on the backdrop close the dialog.
        content.setClickable(true);
        layout.addView(content);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                recycleBitmap();
            }
        });
        dialog.show();
        loadData();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the card; its layout params place it in the full-screen layout.
     */
    protected abstract View createView(Context context, FrameLayout layout, int screenWidth, int screenHeight);

    protected void loadData() {
    }

    protected void recycleBitmap() {
    }
}
