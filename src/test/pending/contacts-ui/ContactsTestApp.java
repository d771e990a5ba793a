package com.drasavia.ptm.contacts.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drasavia.android.ptm.base.AccountInfo;
import com.drasavia.android.ptm.base.AccountInfoImpl;
import com.drasavia.android.ptm.base.AppDelegateStub;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.IntentProvider;
import com.drasavia.android.ptm.base.contacts.StrangerInviter;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.push.DialogContent;
import com.drasavia.android.ptm.base.push.PushNavigator;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.android.ptm.qrcode.QrCodeHandler;
import com.drasavia.android.ptm.qrhandler.QrHandlerFactory;
import com.drasavia.components.ui.AbsBaseActivity;

import org.dxw.exception.ExceptionHandler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The application of the contacts screens' tests, in place of the app's own (which joins every
 * module): scanned codes go to QrHandlerFactory as the app sends them; the calls that leave the
 * contacts screens (open a chat, a screen of another module, a service) are kept as
 * "name arg arg..." for the test to read.
 */
public class ContactsTestApp extends Application implements AppDelegateStub {

    public final List<String> calls = new ArrayList<>();
    public Exception lastError;

    private void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg instanceof SessionDescription ? ((SessionDescription) arg).peerId : arg);
        }
        calls.add(line.toString());
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<Object> kept = new ArrayList<>();
            for (Object arg : args == null ? new Object[0] : args) {
                if (!(arg instanceof Context)) {
                    kept.add(arg);
                }
            }
            record(method.getName(), kept.toArray());
            return method.getReturnType() == Intent.class ? new Intent("test." + method.getName()) : null;
        });
    }

    @Override
    public IntentProvider getIntentProvider() {
        return recorder(IntentProvider.class);
    }

    @Override
    public IntentRouter getServices() {
        return recorder(IntentRouter.class);
    }

    @Override
    public AccountInfo getAccountInfo() {
        return new AccountInfoImpl();
    }

    @Override
    public ExceptionHandler getImageLoader() {
        return e -> lastError = e;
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
                return false;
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
        QrCodeHandler handler = QrHandlerFactory.create(result);
        if (handler != null) {
            handler.handle(context, result);
        }
    }

    @Override
    public void openUrl(Context context, String url) {
        record("openUrl", url);
    }

    @Override
    public void joinSession(Context context, SessionDescription sd) {
        record("joinSession", sd);
    }

    @Override
    public void joinSessionWithDelay(Context context, SessionDescription sd, long delay) {
        record("joinSession", sd);
    }

    @Override
    public void logout(Context context) {
        record("logout");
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

    public boolean called(String line) {
        return calls.contains(line);
    }

    public String lastCall() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
