/*
 * Checks whether the app may post notifications, reports that state to the server, and asks the
 * user at most once per calendar day to turn notifications on. checkAndPrompt calls
 * promptForNotifications. That method sends "notice_authority" as "1" when notifications are
 * disabled or "0" when they are enabled, through a background ApiClient call. When disabled, it
 * compares today's date with the stored "key_notification_show_date" to decide whether to show a
 * CommonDialog, and it records today's date once the dialog is shown.
 */
package com.drasavia.android.ptm.base.push;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.AsyncCaller;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.base.DateUtils;
import com.drasavia.android.ptm.base.NotificationPermissions;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.widget.dialog.CommonDialog;

import java.util.concurrent.Callable;

public class NotificationAuthorityHelper {

    private BaseActivity activity;

    public NotificationAuthorityHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void checkAndPrompt() {
        promptForNotifications();
    }

    private void promptForNotifications() {
        boolean allowed = NotificationPermissions.isEnabled(activity);
        if (!allowed) {
            // The server update runs on AsyncCaller and is not awaited, so the dialog below can
            // appear before or after it completes.
            saveNoticeSetting(activity, "notice_authority", "1");
            if (isPromptDueToday()) {
                    CommonDialog dialog = new CommonDialog(activity);
                    // show() comes before the setters, so the title, texts and listeners are
                    // applied to a dialog that is already visible.
                    dialog.show();
                    dialog.setTitle(activity.getString(AppResourceIds.ResString.notification_disable))
                            .setMessage(activity.getString(AppResourceIds.ResString.notification_disable_desc, getAppName(activity)))
                            .setMessageColor(activity.getResources().getColor(AppResourceIds.Color2.color_333333))
                            .setCancelText(activity.getString(AppResourceIds.ResString.talk_later))
                            .setConfirmText(activity.getString(AppResourceIds.ResString.open_notification))
                            .setConfirmListener(new CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    dialog.dismiss();
                                    // Confirm dismisses the dialog first, then leaves for the
                                    // system notification settings.
                                    NotificationPermissions.openSettings(activity);
                                }
                            })
                            .setCancelListener(new CommonDialog.CancelListener() {
                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                // The date is stored whichever button the user later taps, so choosing talk later
                // also suppresses the prompt until the date changes.
                PreferenceHelper.getInstance(activity).saveValue(
                        "key_notification_show_date", DateUtils.getToday());
            }
        } else {
            saveNoticeSetting(activity, "notice_authority", "0");
        }
    }

    /**
     * True whenever the stored date string differs from today's. A prompt stored on an earlier day
     * gives true, and a prompt already shown today gives false.
     */
    private boolean isPromptDueToday() {
        String today = DateUtils.getToday();
        String lastDate = PreferenceHelper.getInstance(activity).getValue("key_notification_show_date");
        return !TextUtils.equals(today, lastDate);
    }

    /**
     * Errors from the network call are caught inside the callable and routed to the activity
     * field's handleException, not to the context argument. They never propagate to the caller.
     */
    private void saveNoticeSetting(final Context context, final String key, final String value) {
        new AsyncCaller().execute(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    ApiClient.create(context).updateTargetContent(key, value);
                } catch (Exception e) {
                    activity.handleException(e);
                }
                return null;
            }
        });
    }

    /**
     * Resolves the label through ApplicationInfo.labelRes. If the label is not a string resource,
     * labelRes is 0 and getString throws, so any such failure ends in an empty string.
     */
    private String getAppName(Context context) {
        int stringId;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            stringId = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
