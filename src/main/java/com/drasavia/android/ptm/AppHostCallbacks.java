/*
 * Implements PushNavigator by handing each hook to a collaborator: the launcher activity class, a
 * throttle built per page resume, an exemption check before an AlertDialogPresenter shows a
 * content dialog, the notification flag read from AccountPrefs, and the shared PushManager for
 * reset. The class holds no state of its own, so its methods may be called in any order.
 */
package com.drasavia.android.ptm;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.push.AlertDialogPresenter;
import com.drasavia.android.ptm.base.push.DialogContent;
import com.drasavia.android.ptm.base.push.PushNavigator;
import com.drasavia.android.ptm.push.ExemptActivityChecker;
import com.drasavia.android.ptm.push.PushManager;
import com.drasavia.android.ptm.push.PushThrottle;
import com.drasavia.components.ui.AbsBaseActivity;
import com.drasavia.ptm.account.service.AccountPrefs;

/**
 * Push hooks covering the launcher class, page resumes, in-app dialogs, the notification switch
 * and reset.
 */
public class AppHostCallbacks implements PushNavigator {

    @Override
    public Class<? extends AbsBaseActivity> getActivityClass() {
        return LauncherActivity.class;
    }

    @Override
    public void onPageResumed(Context context, Class pageClass) {
        // A new PushThrottle is created for each call and keyed by the resumed page's class.
        PushThrottle throttle = new PushThrottle();
        throttle.notifyIfDue(context, pageClass);
    }

    @Override
    public boolean showContentDialog(BaseActivity context, Class activityClass, DialogContent payload) {
        ExemptActivityChecker checker = new ExemptActivityChecker();
        // Exempt activity classes get no dialog and a false result.
        boolean exempt = checker.isExempt(activityClass);
        if (!exempt) {
            AlertDialogPresenter dialogPresenter = new AlertDialogPresenter(context);
            // The result is whatever the presenter reports for this payload, so true means only
            // that the presenter accepted it.
            return dialogPresenter.showContentDialog(payload);
        }
        return false;
    }

    @Override
    public boolean isNotificationEnabled(Context context) {
        return AccountPrefs.isNotificationEnabled(context);
    }

    @Override
    public void reset() {
        // Resets the process-wide PushManager returned by getInstance, not an object owned by this
        // callback.
        PushManager.getInstance().reset();
    }
}
