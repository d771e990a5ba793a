/*
 * Supplies the app-specific hooks of ActivityLifecycleRegistry: the launcher activity class,
 * starting push when an activity is entered, handling a notification against the front activity,
 * the login check and clearing push state. Each hook either builds a new helper on the spot or
 * delegates to a shared one (SessionStore, the PushController instance), so the class keeps no
 * state of its own.
 */
package com.drasavia.android.ptm;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.lifecycle.ActivityExitHandler;
import com.drasavia.android.ptm.base.lifecycle.ActivityLifecycleRegistry;
import com.drasavia.android.ptm.base.lifecycle.ExitCallback;
import com.drasavia.android.ptm.push.ExcludedActivityChecker;
import com.drasavia.android.ptm.push.ForegroundPushGate;
import com.drasavia.android.ptm.push.PushController;
import com.drasavia.components.ui.AbsBaseActivity;
import com.drasavia.ptm.account.service.SessionStore;

public class AppDelegate implements ActivityLifecycleRegistry {

    @Override
    public Class<? extends AbsBaseActivity> getLauncherActivity() {
        return LauncherActivity.class;
    }

    @Override
    public void startPushService(Context context, Class entryActivityClass) {
        // A new gate is built on every call, so nothing carries over between calls through this
        // object.
        ForegroundPushGate gate = new ForegroundPushGate();
        gate.onActivityEnter(context, entryActivityClass);
    }

    @Override
    public boolean handleNotification(BaseActivity frontActivity, Class fallBackClass, ExitCallback callback) {
        ExcludedActivityChecker checker = new ExcludedActivityChecker();
        // When the front activity's class is excluded, this returns false without touching the front activity.
        // Otherwise the exit handler's result is returned.
        if (checker.isExcluded(frontActivity.getClass())) {
            return false;
        }
        // The exit handler is bound to the front activity and runs the caller's callback; its
        // boolean becomes this method's result.
        ActivityExitHandler handler = new ActivityExitHandler(frontActivity);
        return handler.handle(callback);
    }

    @Override
    public boolean isLoggedIn(Context context) {
        return SessionStore.isLoggedIn(context);
    }

    @Override
    public void clearPushState() {
        // Cancelling goes through the shared PushController instance, so it affects push state
        // held outside this object.
        PushController.getInstance().cancelPush();
    }

}
