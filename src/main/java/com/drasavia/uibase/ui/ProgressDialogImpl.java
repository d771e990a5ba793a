/*
 * Implements the progress contract with a platform ProgressDialog whose content is replaced by a
 * custom layout holding a message and a loading icon that spins while the dialog is shown. The
 * dialog is built lazily on the first showProgress, reused while it exists, and dropped by
 * hideProgress, so the next show builds a new one with the new message.
 */
package com.drasavia.uibase.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressDialogImpl implements ProgressDialog2 {
    private final Context context;
    private ProgressDialog dialog;

    public ProgressDialogImpl(Context context) {
        this.context = context;
    }

    @Override
    public void showProgress(CharSequence message,boolean canTouchOutside) {
        View view = null;
        // The message and cancel settings apply only when the dialog is built. A call made while a
        // dialog already exists keeps its earlier text and flags.
        if (dialog == null){
            view = View.inflate(context, R.layout.jlb_progress_dialog, null);
            TextView tv_msg = view.findViewById(R.id.text_view);
            final ImageView imageView = view.findViewById(R.id.image_view);
            tv_msg.setText(message);
            imageView.setImageResource(R.drawable.icon_loading);
            dialog = new ProgressDialog(context, R.style.JLB_Progress);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_forever);
                    animation.setInterpolator(new LinearInterpolator());
                    imageView.startAnimation(animation);
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Animation animation = imageView.getAnimation();
                    if (animation != null){
                        animation.cancel();
                    }

                }
            });

            dialog.setCanceledOnTouchOutside(canTouchOutside);
            // The same flag controls both cancelling on an outside touch and cancelling with the
            // back button.
            dialog.setCancelable(canTouchOutside);
        }

        if (!dialog.isShowing()){
            dialog.show();
            // view is non-null only on the call that built the dialog, so the custom layout is set
            // once, after show(), sized from dimension resources.
            if (view != null){
                int width = getResources().getDimensionPixelSize(R.dimen.jlb_progress_dialog_width);
                int height = getResources().getDimensionPixelSize(R.dimen.jlb_progress_dialog_height);
                dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
            }
        }
    }

    @Override
    public void hideProgress() {
        if (dialog != null){
            dialog.dismiss();
        }
        // Clearing the reference makes the next showProgress build a fresh dialog.
        dialog = null;

    }

    private Resources getResources(){
        return context.getResources();
    }
}
