/*
 * Gives base-layer code access to app-wide services and actions by wrapping the Application, which
 * must implement AppDelegateStub. Each interface call is forwarded to the Application unchanged.
 * from(Context) builds a fresh wrapper from any Context's application context, so callers need no
 * reference to the Application class itself. The proxy holds no state beyond that one reference.
 */
package com.drasavia.android.ptm.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.drasavia.android.ptm.base.contacts.StrangerInviter;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.push.PushNavigator;

import org.dxw.exception.ExceptionHandler;

public class AppDelegateProxy implements AppDelegateStub {

    /**
     * Creates a new proxy on each call rather than caching one. The cast throws ClassCastException
     * if the application context is not an Application.
     */
    public static AppDelegateProxy from(Context context) {
        return new AppDelegateProxy((Application) context.getApplicationContext());
    }

    /**
     * The Application itself, seen through the interface; every override below calls straight into
     * it.
     */
    private final AppDelegateStub delegate;

    public AppDelegateProxy(Application app) {
        // The check runs at construction, so a misconfigured Application fails here with a
        // RuntimeException rather than on the first delegated call.
        if(app instanceof AppDelegateStub) {
            delegate = (AppDelegateStub) app;
        }else {
            throw new RuntimeException("Application must implement AppDelegateStub");
        }
    }

    @Override
    public IntentProvider getIntentProvider() {
        return delegate.getIntentProvider();
    }

    @Override
    public AccountInfo getAccountInfo() {
        return delegate.getAccountInfo();
    }

    @Override
    public ExceptionHandler getExceptionHandler() {
        return delegate.getExceptionHandler();
    }

    @Override
    public IntentRouter getIntentRouter() {
        return delegate.getIntentRouter();
    }

    @Override
    public PushNavigator getPushNavigator() {
        return delegate.getPushNavigator();
    }

    @Override
    public Activity getTopActivity() {
        return delegate.getTopActivity();
    }

    @Override
    public void handleQrResult(Context context, QrResult result) {
        delegate.handleQrResult(context, result);
    }

    @Override
    public void openSingleChat(Context context, String userToken) {
        delegate.openSingleChat(context, userToken);
    }

    @Override
    public void joinSession(Context context, SessionDescription sd) {
        delegate.joinSession(context, sd);
    }

    @Override
    public void joinSessionAtMessage(Context context, SessionDescription sd, long anchorMessageId) {
        delegate.joinSessionAtMessage(context, sd, anchorMessageId);
    }

    @Override
    public void logout(Context context) {
        delegate.logout(context);
    }

    @Override
    public void sendJsEvent(String eventName, Object data) {
        delegate.sendJsEvent(eventName, data);
    }

    @Override
    public StrangerInviter getStrangerInviter() {
        return delegate.getStrangerInviter();
    }

    @Override
    public DeepLinkRouter getDeepLinkRouter() {
        return delegate.getDeepLinkRouter();
    }
}
