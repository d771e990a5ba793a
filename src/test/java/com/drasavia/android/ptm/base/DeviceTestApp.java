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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application of the device tests (start cover, update, push, media, recording), in place of
 * the app's own, which joins every module: screens are named by class as the app names them, the
 * notification setting is a field, and what the app asks the delegate to open or report is kept
 * for the test to see.
 */
public class DeviceTestApp extends Application implements AppDelegateStub {

    static final String HOME = "com.drasavia.android.ptm.main.MainActivity";

    public boolean notificationsEnabled = true;
    public final List<String> opened = new CopyOnWriteArrayList<>();
    public final List<Exception> errors = new CopyOnWriteArrayList<>();

    private static Intent screen(Context context) {
        return new Intent().setClassName(context, HOME);
    }

    @Override
    public IntentProvider getIntentProvider() {
        return new IntentProvider() {
            @Override
            public Intent getHomeIntent(Context context) {
                return screen(context);
            }

            @Override
            public Intent getSessionIntent(Context context, SessionDescription sd) {
                return screen(context);
            }

            @Override
            public Intent getPreviewIntent(Context context, PreviewItem item) {
                return screen(context).putExtra("preview", item.url);
            }

            @Override
            public Intent getSettingsIntent(Context context) {
                return screen(context);
            }

            @Override
            public Intent getProfileIntent(Context context) {
                return screen(context);
            }

            @Override
            public Intent getCourseIntent(Context context) {
                return screen(context);
            }

            @Override
            public Intent getHelpIntent(Context context) {
                return screen(context);
            }
        };
    }

    @Override
    public AccountInfo getAccountInfo() {
        return new AccountInfoImpl();
    }

    @Override
    public ExceptionHandler getImageLoader() {
        return errors::add;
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
                return ShellActivity.class;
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
    public void openMediaPreview(Context context, QrResult result) {
    }

    @Override
    public void openUrl(Context context, String url) {
        opened.add("user:" + url);
    }

    @Override
    public void joinSession(Context context, SessionDescription sd) {
        opened.add("session:" + sd.sessionId + "/" + sd.peerId);
    }

    @Override
    public void joinSessionWithDelay(Context context, SessionDescription sd, long delay) {
        joinSession(context, sd);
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
        return new DeepLinkRouter() {
            @Override
            public android.net.Uri buildUrl(String path, java.util.Map<String, String> parameters) {
                return android.net.Uri.parse(path);
            }

            @Override
            public boolean canHandle(String url) {
                return url.startsWith("http");
            }

            @Override
            public void handleUrl(String url, Context context) {
                opened.add("url:" + url);
            }

            @Override
            public boolean openUrl(Context context, String url) {
                handleUrl(url, context);
                return true;
            }
        };
    }
}
