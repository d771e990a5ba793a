/*
 * Process-wide singleton wrapping one NotificationSender that can drop pushes. Each notify and
 * notifyUrl call first asks the push navigator whether notifications are enabled, then checks the
 * local enabled flag, and delegates only if both pass. setListener always passes straight through
 * to the delegate.
 */
package com.drasavia.android.ptm.base.push;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;

public class SwitchablePushNotifier implements PushNotifier {

    /**
     * Created lazily under the class lock. The context given on the first call fixes the activity
     * class for the sender, and later contexts are ignored.
     */
    private static SwitchablePushNotifier instance;

    private final PushNotifier delegate;
    /**
     * Starts true, so pushes flow until setEnabled(false) is called.
     */
    private boolean enabled = true;

    private SwitchablePushNotifier(Context appContext) {
        delegate = new NotificationSender("com.drasavia.push.channel", "Channel for sample app",
                AppDelegateProxy.from(appContext).getPushNavigator().getActivityClass());
    }

    public synchronized static SwitchablePushNotifier getInstance(Context appContext) {
        if (instance == null) {
            instance = new SwitchablePushNotifier(appContext);
        }
        return instance;
    }

    @Override
    public void notify(Context posterContext, String title, String message,
                       String pushSessionKey, String targetUserToken, long sessionTags, int chatType) {
        // The navigator is asked on every call, so a change to the user's setting applies to the
        // next push without rebuilding anything.
        if (!AppDelegateProxy.from(posterContext).getPushNavigator().isNotificationEnabled(posterContext)) {
            return;
        }
        if (!enabled) {
            return;
        }
        delegate.notify(posterContext, title, message, pushSessionKey, targetUserToken, sessionTags, chatType);
    }

    @Override
    public void notifyUrl(Context posterContext, String title, String message, String forwardUrl,String fallbackUrl, String soundFileName) {
        if (!AppDelegateProxy.from(posterContext).getPushNavigator().isNotificationEnabled(posterContext)) {
            return;
        }
        if (!enabled) {
            return;
        }
        delegate.notifyUrl(posterContext, title, message, forwardUrl,fallbackUrl, soundFileName);
    }

    @Override
    public void setListener(NotificationListener listener) {
        delegate.setListener(listener);
    }

    /**
     * Only gates delivery; the delegate and its registered listener stay unchanged while disabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
