package com.drasavia.android.ptm.base.lifecycle;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.ui.AbsBaseActivity;

/**
 * The app's hooks the shared activity code calls: the launcher class, push start, notification
 * handling on exit and the login state.
 */
public interface ActivityLifecycleRegistry {

    Class<? extends AbsBaseActivity> getLauncherActivity();

    void startPushService(Context context, Class entryActivityClass);

    boolean handleNotification(BaseActivity frontActivity, Class fallBackClass, ExitCallback callback);

    boolean isLoggedIn(Context context);

    void clearPushState();
}
