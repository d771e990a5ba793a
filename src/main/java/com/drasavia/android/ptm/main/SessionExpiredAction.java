/*
 * Handles the session-expired intent: if a session ID is stored, it resets push navigation, logs
 * the account out with the reason's message, stops uploads and shows a one-button dialog.
 * Confirming finishes the activity and runs the app-level logout. With no stored session ID
 * nothing is done.
 */
package com.drasavia.android.ptm.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.drasavia.android.ptm.apps.service.UploadService;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.IntentHandler;
import com.drasavia.android.ptm.base.ScopedException;
import com.drasavia.android.ptm.base.widget.dialog.SingleButtonDialog;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.zhixuezhen.app.teacher.R;

public class SessionExpiredAction implements IntentHandler {
    @SuppressLint("SimpleDateFormat")
    @Override
    public void handle(final Activity target, Intent intent) {

        // The "reason" extra is read as a ScopedException, and its message is used as the logout
        // reason, the upload stop reason and the dialog title.
        ScopedException error = (ScopedException) intent.getSerializableExtra("reason");

        AccountPrefs prefs = new AccountPrefs(target);
        // An empty or null session ID means there is no session to end, so the intent is dropped
        // before any logout step.
        if (TextUtils.isEmpty(prefs.getSession().getSessionId())) {
            return;
        }

        AppDelegateProxy.from(target).getPushNavigator().reset();
        AccountService.create(target).logout(error.getMessage());
        UploadService.stop(target, error.getMessage());
        SingleButtonDialog dialog = new SingleButtonDialog(target);
        dialog.show();
        dialog.setTitle(error.getMessage())
                .setConfirmText(target.getString(R.string.confirm))
                .setConfirmListener(new SingleButtonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The current activity is finished before the app-level logout is run.
                        target.finish();
                        AppDelegateProxy.from(target).logout(target);
                    }
                });
    }
}
