package com.drasavia.android.ptm.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.drasavia.android.ptm.ErrorHandler;
import com.drasavia.android.ptm.base.AccountInfo;
import com.drasavia.android.ptm.base.AccountInfoImpl;
import com.drasavia.android.ptm.base.AppDelegateStub;
import com.drasavia.android.ptm.base.IntentProvider;
import com.drasavia.android.ptm.base.contacts.StrangerInviter;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.push.PushNavigator;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.base.service.QrResult;

import org.dxw.exception.ExceptionHandler;

/**
 * The application of the IM tests, in place of the app's own, which joins every module: errors go
 * to the app's ErrorHandler as the app's own application sends them; nothing else is opened.
 */
public class ImTestApp extends Application implements AppDelegateStub {

    @Override
    public ExceptionHandler getImageLoader() {
        return new ErrorHandler(this, null);
    }

    @Override
    public AccountInfo getAccountInfo() {
        return new AccountInfoImpl();
    }

    @Override
    public IntentProvider getIntentProvider() {
        return null;
    }

    @Override
    public IntentRouter getServices() {
        return null;
    }

    @Override
    public PushNavigator getDataRepository() {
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
