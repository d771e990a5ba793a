/*
 * Dispatches on the intent's action. Only the session-expired action that ErrorHandler puts on its
 * home intent is recognised; any other action, or none, leaves the activity doing nothing. For
 * session expiry, the account is logged out at once using the reason's message. A one-button
 * dialog then shows that message, and confirming finishes this activity and runs the delegate's
 * full logout.
 */
package com.drasavia.android.ptm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ScopedException;
import com.drasavia.android.ptm.base.widget.dialog.SingleButtonDialog;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.zhixuezhen.app.teacher.R;

public class TransparentActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    protected void onLayoutInflated(View layout) {
        super.onLayoutInflated(layout);
        Intent intent = getIntent();
        IntentAction action = resolveAction(intent.getAction());
        if (action != null) {
            action.perform(this, intent);
        }
    }

    /**
     * Returns null for unknown or missing actions; TextUtils.equals accepts a null action.
     */
    private IntentAction resolveAction(String action) {
        if (TextUtils.equals(action, "com.drasavia.zhixuezhen.action.SESSION_EXPIRED")) {
            return new SessionExpiredAction();
        }
        return null;
    }

    public interface IntentAction {
        void perform(Activity activity, Intent intent);
    }

    private static class SessionExpiredAction implements IntentAction {

        @Override
        public void perform(Activity activity, Intent intent) {
            // The "reason" extra must be present; a missing one makes getMessage throw a
            // NullPointerException.
            ScopedException reason = (ScopedException) intent.getSerializableExtra("reason");
            // The account logout happens before the dialog, so it takes effect even if the user
            // never confirms.
            AccountService.create(activity).logout(reason.getMessage());
            SingleButtonDialog dialog = new SingleButtonDialog(activity);
            dialog.show();
            dialog.setTitle(reason.getMessage())
                    .setConfirmText(activity.getString(R.string.confirm))
                    .setConfirmListener(() -> logoutAndRestart(activity));
        }

        /**
         * The activity finishes first, then the delegate logout starts the login screen and clears
         * local data.
         */
        private static void logoutAndRestart(Activity activity) {
            activity.finish();
            AppDelegateProxy.from(activity).logout(activity);
        }
    }
}
