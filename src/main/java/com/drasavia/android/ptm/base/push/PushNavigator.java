package com.drasavia.android.ptm.base.push;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.ui.AbsBaseActivity;

/**
 * Navigation hooks for push content: the target activity class, opening pages and content dialogs.
 */
public interface PushNavigator {

    Class<? extends AbsBaseActivity> getActivityClass();

    void openPage(Context context, Class activityClass);

    boolean showContentDialog(BaseActivity activity, Class activityClass, DialogContent content);

    boolean isNotificationEnabled(Context context);

    void reset();

}
