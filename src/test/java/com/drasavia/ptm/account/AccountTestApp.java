package com.drasavia.ptm.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.drasavia.android.ptm.base.AccountInfo;
import com.drasavia.android.ptm.base.AccountInfoImpl;
import com.drasavia.android.ptm.base.AppDelegateStub;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.IntentProvider;
import com.drasavia.components.ui.AbsBaseActivity;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.contacts.StrangerInviter;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.preview.PreviewItem;
import com.drasavia.android.ptm.base.push.DialogContent;
import com.drasavia.android.ptm.base.push.PushNavigator;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.ptm.account.service.AccountService;

import org.dxw.exception.ExceptionHandler;

/**
 * The application of the account tests, in place of the app's own (which joins every module):
 * it answers the delegate calls the account screens make. Intents name the app's screens by
 * class name; errors show the server's message as a toast; logout clears the stored login.
 */
public class AccountTestApp extends Application implements AppDelegateStub {

    static final String HOME = "com.drasavia.android.ptm.main.MainActivity";

    private static Intent screen(Context context, String name) {
        return new Intent().setClassName(context, name);
    }

    @Override
    public IntentProvider getIntentProvider() {
        return new IntentProvider() {
            @Override
            public Intent getHomeIntent(Context context) {
                return screen(context, HOME);
            }

            @Override
            public Intent getSessionIntent(Context context, SessionDescription sd) {
                return screen(context, HOME);
            }

            @Override
            public Intent getPreviewIntent(Context context, PreviewItem item) {
                return screen(context, HOME);
            }

            @Override
            public Intent getSettingsIntent(Context context) {
                return screen(context, HOME);
            }

            @Override
            public Intent getProfileIntent(Context context) {
                return screen(context, HOME);
            }

            @Override
            public Intent getCourseIntent(Context context) {
                return screen(context, HOME);
            }

            @Override
            public Intent getHelpIntent(Context context) {
                return screen(context, HOME);
            }
        };
    }

    @Override
    public AccountInfo getAccountInfo() {
        return new AccountInfoImpl();
    }

    @Override
    public ExceptionHandler getImageLoader() {
        return e -> Toast.makeText(this, e instanceof ApiException2 ? ((ApiException2) e).getErrorMessage() : e.getMessage(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public IntentRouter getServices() {
        return null;
    }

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
                return true;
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
        AccountService.create(context).logout(null);
    }

    @Override
    public void saveValue(String key, Object value) {
    }

    @Override
    public StrangerInviter getConfigProvider() {
        return (activity, userId) -> {
        };
    }

    @Override
    public DeepLinkRouter getSessionManager() {
        return null;
    }
}
