package com.drasavia.android.ptm.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.drasavia.android.ptm.base.contacts.StrangerInviter;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.push.DialogContent;
import com.drasavia.android.ptm.base.push.PushNavigator;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.components.ui.AbsBaseActivity;

import org.dxw.exception.ExceptionHandler;

/**
 * The application of the base screens' tests: the delegate the screens reach through
 * AppDelegateProxy, with push hooks that do nothing and errors kept for the test to see.
 */
public class TestDelegateApp extends Application implements AppDelegateStub {

    public Exception lastError;

    @Override
    public PushNavigator getDataRepository() {
        return new PushNavigator() {
            @Override
            public Class<? extends AbsBaseActivity> getActivityClass() {
                return null;
            }

            @Override
            public void openPage(Context context, Class activityClass) {
            }

            @Override
            public boolean showContentDialog(BaseActivity activity, Class activityClass, DialogContent content) {
                return false;
            }

            @Override
            public boolean isNotificationEnabled(Context context) {
                return false;
            }

            @Override
            public void reset() {
            }
        };
    }

    @Override
    public ExceptionHandler getImageLoader() {
        return new ExceptionHandler() {
            @Override
            public void handleException(Exception e) {
                lastError = e;
            }
        };
    }

    @Override
    public IntentProvider getIntentProvider() {
        return null;
    }

    @Override
    public AccountInfo getAccountInfo() {
        return new AccountInfoImpl();
    }

    @Override
    public IntentRouter getServices() {
        return null;
    }

    @Override
    public Activity getTopActivity() {
        return null;
    }

    @Override
    public void openMediaPreview(Context context, QrResult result) {
    }

    @Override
    public void openUrl(Context context, String url) {
    }

    @Override
    public void joinSession(Context context, SessionDescription sd) {
    }

    @Override
    public void joinSessionWithDelay(Context context, SessionDescription sd, long delay) {
    }

    @Override
    public void logout(Context context) {
    }

    @Override
    public void saveValue(String key, Object value) {
    }

    @Override
    public StrangerInviter getConfigProvider() {
        return null;
    }

    @Override
    public DeepLinkRouter getSessionManager() {
        return null;
    }
}
