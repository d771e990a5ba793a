/*
 * Shows an untitled Dialog with a transparent background, sized to the display, whose layout holds
 * a close button and a container for subclass content. Subclasses shape it through hooks:
 * createContentView supplies the content, createLayoutParams repositions the close button,
 * shouldShowCloseButton hides it, and onShown runs once the dialog appears. cancelAll cancels the
 * inherited tokens and then dismisses the dialog, which also fires the dismiss listener.
 */
package com.drasavia.android.ptm.base.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drasavia.android.ptm.base.ResourceIds;

public class FullScreenDialog extends DialogController {
    public interface DismissListener {
        void onDismissed();
    }

    private View closeButton;
    private Dialog dialog;
    private boolean cancelable = false;
    private DismissListener dismissListener;

    public FullScreenDialog(Activity activity) {
        super(activity);
    }

    public void show() {
        Activity activity = getActivity();

        // The full display size in pixels, used below as the content view's layout size so the
        // dialog fills the screen.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;

        View contentView = View.inflate(activity, ResourceIds.layout.ptm_full_screen_dialog, null);

        closeButton = contentView.findViewById(ResourceIds.id.btn_close);
        RelativeLayout.LayoutParams layoutParams = createLayoutParams(closeButton);
        // A null result keeps the button's layout params from the inflated layout.
        if (layoutParams != null) {
            closeButton.setLayoutParams(layoutParams);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // createContentView is called twice here, once for the null test and once for the view
        // added to the container.
        if (createContentView() != null) {
            ((FrameLayout)contentView.findViewById(ResourceIds.id.container)).addView(createContentView());
        }

        if (shouldShowCloseButton()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        dialog = new Dialog(activity);
        // Uses the value last passed to setCancelable; it defaults to false, so the back key does
        // not close the dialog.
        dialog.setCancelable(cancelable);
        // Android requires requestFeature before content is set, so this call must come before
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(w, h));

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onShown();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });
        dialog.show();
    }

    protected void onShown() {}

    @Override
    public void cancelAll() {
        super.cancelAll();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Before show the value is only stored; after show it also updates the live dialog, including
     * cancelling on an outside touch.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    protected View createContentView() {
        return null;
    }

    protected RelativeLayout.LayoutParams createLayoutParams(View closeButton) {
        return null;
    }

    public boolean shouldShowCloseButton() {
        return true;
    }
}
