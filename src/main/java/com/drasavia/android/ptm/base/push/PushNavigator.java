package com.drasavia.android.ptm.base.push;

import android.content.Context;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.ui.AbsBaseActivity;

/**
 * Navigation hooks for push content: the target activity class, opening pages and content dialogs.
 */
public interface PushNavigator {

    Class<? extends AbsBaseActivity> getActivityClass();

    void openPage(Context context, Class ActivityClass);

    boolean showContentDialog(BaseActivity activity, Class activityClass, DialogContent content);

    boolean isNotificationEnabled(Context context);

    void reset();

    default void onActivityResume(Context context, Class activityClass) {
        openPage(context, activityClass);
    }

    default boolean handlePushMessage(BaseActivity activity, Class activityClass, DialogContent content) {
        return showContentDialog(activity, activityClass, content);
    }

    default boolean shouldCheckNotices(BaseActivity activity) {
        return isNotificationEnabled(activity);
    }

    default void clear() {
        reset();
    }

}
