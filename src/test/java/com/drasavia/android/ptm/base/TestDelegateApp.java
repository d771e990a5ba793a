/*
 * Answers each delegate call with a fixed value or does nothing, so screens can run with no app
 * module behind them. Two public fields carry state between screen and test: the exception handler
 * writes lastError, and the push navigator reads notificationsEnabled on each call. Every intent
 * from getIntentProvider names the HOME class, so a test can only tell that a screen asked to
 * leave, not for which destination. The getters for the router, the deep-link router, the stranger
 * inviter and the top activity return null.
 */
package com.drasavia.android.ptm.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drasavia.android.ptm.base.contacts.StrangerInviter;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.preview.PreviewItem;
import com.drasavia.android.ptm.base.push.DialogContent;
import com.drasavia.android.ptm.base.push.PushNavigator;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.components.ui.AbsBaseActivity;

import org.dxw.exception.ExceptionHandler;

/**
 * The application of the tests that read what the screens ask the app for, in place of the app's
 * own (LittleCarpApp), which joins every module: the delegate the screens reach through
 * AppDelegateProxy names the home screen by class for every screen, keeps the notification
 * setting in a field and errors for the test to see, and opens nothing. Its subclasses keep what
 * their tests read.
 */
public class TestDelegateApp extends Application implements AppDelegateStub {

    /**
     * A class name rather than a Class, so the intent can name the home screen without this module
     * depending on it. FlashScreenTest compares a started activity against this same name.
     */
    public static final String HOME = "com.drasavia.android.ptm.main.MainActivity";

    /**
     * Holds only the latest error; each handler call overwrites it, and it stays null until the
     * first call.
     */
    public Exception lastError;
    /**
     * True by default. A test sets it to false to see how screens behave with notifications off.
     */
    public boolean notificationsEnabled = true;

    @Override
    public IntentProvider getIntentProvider() {
        // A new provider on each call. Each method other than getHomeIntent delegates to it, so
        // each one yields an intent for the HOME class.
        return new IntentProvider() {
            @Override
            public Intent getHomeIntent(Context context) {
                return new Intent().setClassName(context, HOME);
            }

            @Override
            public Intent getSearchHistoryIntent(Context context, SessionDescription sd) {
                return getHomeIntent(context);
            }

            @Override
            public Intent getForwardIntent(Context context, PreviewItem item) {
                return getHomeIntent(context);
            }

            @Override
            public Intent getGlobalSearchIntent(Context context) {
                return getHomeIntent(context);
            }

            @Override
            public Intent getStudyResultIntent(Context context) {
                return getHomeIntent(context);
            }

            @Override
            public Intent getUploadTasksIntent(Context context) {
                return getHomeIntent(context);
            }

            @Override
            public Intent getAppSettingsIntent(Context context) {
                return getHomeIntent(context);
            }
        };
    }

    @Override
    public AccountInfo getAccountInfo() {
        return new AccountInfoImpl();
    }

    @Override
    public ExceptionHandler getExceptionHandler() {
        // The lambda writes to this application's field, so the test reads the error through the
        // same instance the screens used.
        return e -> lastError = e;
    }

    @Override
    public IntentRouter getIntentRouter() {
        return null;
    }

    @Override
    public PushNavigator getPushNavigator() {
        // The navigator keeps no state of its own: it reports no activity class, shows no dialog,
        // and resets nothing.
        return new PushNavigator() {
            @Override
            public Class<? extends AbsBaseActivity> getActivityClass() {
                return null;
            }

            @Override
            public void onPageResumed(Context context, Class pageClass) {
            }

            @Override
            public boolean showContentDialog(BaseActivity activity, Class activityClass, DialogContent content) {
                return false;
            }

            @Override
            public boolean isNotificationEnabled(Context context) {
                // Reads the field at call time, so a change made after getPushNavigator was called
                // still takes effect.
                return notificationsEnabled;
            }

            @Override
            public void reset() {
            }
        };
    }

    @Override
    public Activity getTopActivity() {
        return null;
    }

    @Override
    public void handleQrResult(Context context, QrResult result) {
    }

    @Override
    public void openSingleChat(Context context, String userToken) {
    }

    @Override
    public void joinSession(Context context, SessionDescription sd) {
    }

    @Override
    public void joinSessionAtMessage(Context context, SessionDescription sd, long anchorMessageId) {
    }

    @Override
    public void logout(Context context) {
    }

    @Override
    public void sendJsEvent(String eventName, Object data) {
    }

    @Override
    public StrangerInviter getStrangerInviter() {
        return null;
    }

    @Override
    public DeepLinkRouter getDeepLinkRouter() {
        return null;
    }
}
