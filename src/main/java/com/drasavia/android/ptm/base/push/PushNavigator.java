package com.drasavia.android.ptm.base.push;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.ui.AbsBaseActivity;

/**
 * Navigation hooks for push content: the target activity class, page resumes and content dialogs.
 */
public interface PushNavigator {

    Class<? extends AbsBaseActivity> getActivityClass();

    void onPageResumed(Context context, Class pageClass);

    boolean showContentDialog(BaseActivity activity, Class activityClass, DialogContent content);

    boolean isNotificationEnabled(Context context);

    void reset();

}
