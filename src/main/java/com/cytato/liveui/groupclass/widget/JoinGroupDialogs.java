/*
 * Shows the two modal dialogs for joining a group: a loading dialog that closes itself after 30
 * seconds and a success dialog that closes itself after 2 seconds. All state is static. Each show
 * method stores its dialog in a field, sizes its window and posts a once-per-second countdown task
 * on the main-thread handler. Every way of closing a dialog (close button, timeout or dismiss
 * method) runs its dismiss listener, which cancels the task, clears the field if it still points
 * at that dialog, and forwards to the caller's listener.
 */
package com.cytato.liveui.groupclass.widget;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytato.commonutils.DisplayUtils;
import com.cytato.livecore.model.DividerGroupInfo;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.groupclass.GroupClassRoomActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class JoinGroupDialogs {

    /**
     * Bound to the main looper, so every countdown tick and the view updates it makes run on the
     * UI thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    static AlertDialog loadingDialog;
    static AlertDialog successDialog;

    /**
     * Shared by both dialogs. Showing either dialog replaces it. The success dismiss callback
     * removes whichever task was stored last; the loading one leaves it while the success dialog
     * is showing.
     */
    static Runnable countDownTask;

    public static void showLoadingDialog(final GroupClassRoomActivity context, final DialogInterface.OnDismissListener listener) {
        final View content = LayoutInflater.from(context).inflate(LiveUiResources.Layout2.liveui_dialog_join_group_loading, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        builder.setView(content);
        loadingDialog = builder.create();
        loadingDialog.show();
        // Resizes the shown dialog's window to 270 by 185 dp, the same size the success dialog
        // uses.
        WindowManager.LayoutParams attributes = loadingDialog.getWindow().getAttributes();
        attributes.width = DisplayUtils.dpToPx(context, 270f);
        attributes.height = DisplayUtils.dpToPx(context, 185f);
        loadingDialog.getWindow().setAttributes(attributes);

        content.findViewById(LiveUiResources.IdRes.iv_close).setOnClickListener(JoinGroupDialogs::onLoadingCloseClicked);
        // Held in an AtomicInteger so the anonymous task can change a captured value. Worked
        // count: the first tick, 1 s after showing, takes 30 to 29 and shows 29s. The thirtieth
        // tick, 30 s after showing, reaches 0 and dismisses instead of rescheduling.
        AtomicInteger countDown = new AtomicInteger(30);
        countDownTask = new Runnable() {
            @Override
            public void run() {
                // A tick already queued when the dialog closed ends the chain here instead of
                // rescheduling.
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    return;
                }
                if (countDown.decrementAndGet() == 0) {
                    dismissLoadingDialog();
                } else {
                    // The hint view is looked up again from the inflated content on each tick.
                    TextView countDownHintTv = content.findViewById(LiveUiResources.IdRes.tv_count_down);
                    countDownHintTv.setText(countDown.get() + "s");
                    mainHandler.postDelayed(this, 1000);
                }
            }
        };
        // The close button, the timeout and dismissLoadingDialog all end up in onLoadingDismissed
        // through this listener.
        loadingDialog.setOnDismissListener(di -> onLoadingDismissed(listener, di));

        mainHandler.postDelayed(countDownTask, 1000);
    }

    private static void onLoadingCloseClicked(View v) {
        dismissLoadingDialog();
    }

    /**
     * Stops the pending tick first unless the success dialog is showing, then forwards to the
     * caller. A null listener is allowed.
     */
    private static void onLoadingDismissed(DialogInterface.OnDismissListener listener, DialogInterface di) {
        // While the success dialog is showing, countDownTask holds the success task, and
        // cancelling it here would stop that dialog from closing itself.
        if (successDialog == null || !successDialog.isShowing()) {
            mainHandler.removeCallbacks(countDownTask);
            countDownTask = null;
        }
        // Cleared only if the field still refers to this dialog, so dismissing an older dialog
        // does not drop a newer one.
        if (loadingDialog == di) {
            loadingDialog = null;
        }
        if (listener != null) {
            listener.onDismiss(di);
        }
    }

    public static void dismissLoadingDialog() {
        // Does nothing when no dialog is stored. The dismiss listener nulls the field, so a second
        // call finds null.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public static void dismissSuccessDialog() {
        if (successDialog != null) {
            successDialog.dismiss();
        }
    }

    /**
     * @param isDelay 是否是迟到
     */
    public static void showSuccessDialog(final GroupClassRoomActivity context, boolean isDelay, final DividerGroupInfo.GroupBean groupBean, final DialogInterface.OnDismissListener listener) {
        final View content = LayoutInflater.from(context).inflate(LiveUiResources.Layout2.liveui_dialog_join_group_success, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        builder.setView(content);
        // isDelay picks the late-join title. groupBean must be non-null, since its name is read in
        // both branches.
        if (isDelay) {
            TextView titleTv = content.findViewById(LiveUiResources.IdRes.tv_title);
            titleTv.setText("您已迟到\n您加入了" + groupBean.getGroup_name());
        } else {
            TextView titleTv = content.findViewById(LiveUiResources.IdRes.tv_title);
            titleTv.setText("你加入了" + groupBean.getGroup_name() + "\n即将进入教室...");
        }

        successDialog = builder.create();
        successDialog.show();
        WindowManager.LayoutParams attributes = successDialog.getWindow().getAttributes();
        attributes.width = DisplayUtils.dpToPx(context, 270f);
        attributes.height = DisplayUtils.dpToPx(context, 185f);
        successDialog.getWindow().setAttributes(attributes);

        content.findViewById(LiveUiResources.IdRes.iv_close).setOnClickListener(JoinGroupDialogs::onSuccessCloseClicked);

        // Worked count: the tick 1 s after showing takes 2 to 1 and shows 1s, and the tick at 2 s
        // reaches 0 and dismisses the dialog.
        AtomicInteger countDown = new AtomicInteger(2);
        countDownTask = new Runnable() {
            @Override
            public void run() {
                if (successDialog == null || !successDialog.isShowing()) {
                    return;
                }
                if (countDown.decrementAndGet() == 0) {
                    dismissSuccessDialog();
                } else {
                    TextView countDownHintTv = content.findViewById(LiveUiResources.IdRes.tv_count_down);
                    countDownHintTv.setText(countDown.get() + "s");
                    mainHandler.postDelayed(this, 1000);
                }
            }
        };
        // All three ways of closing lead here, as with the loading dialog.
        successDialog.setOnDismissListener(di -> onSuccessDismissed(listener, di));

        mainHandler.postDelayed(countDownTask, 1000);
    }

    private static void onSuccessCloseClicked(View v) {
        dismissSuccessDialog();
    }

    private static void onSuccessDismissed(DialogInterface.OnDismissListener listener, DialogInterface di) {
        mainHandler.removeCallbacks(countDownTask);
        countDownTask = null;
        // As on the loading path, the field is cleared only while it still points at this dialog.
        if (successDialog == di) {
            successDialog = null;
        }
        if (listener != null) {
            listener.onDismiss(di);
        }
    }
}
