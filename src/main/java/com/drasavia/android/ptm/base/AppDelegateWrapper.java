/*
 * Exposes the app's Application object through the AppDelegateStub interface, so code that holds
 * any Context can reach app-wide services. The constructor accepts only an Application that
 * implements AppDelegateStub and fails otherwise. After that, each override passes its call and
 * arguments unchanged to that application. The class keeps no state beyond the single delegate
 * reference.
 */
package com.drasavia.android.ptm.base;

import android.app.Application;
import android.content.Context;

import com.drasavia.android.ptm.base.callback.ActivityCallback;
import com.drasavia.android.ptm.base.init.InitCallback;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.lifecycle.ActivityLifecycleRegistry;

public class AppDelegateWrapper implements AppDelegateStub {

    private final AppDelegateStub delegate;


    /**
     * getApplicationContext turns an Activity or Service context into the process-wide object, and
     * the cast throws ClassCastException if that object is not an Application.
     */
    public static AppDelegateWrapper fromContext(Context context) {
        return new AppDelegateWrapper(((Application)context.getApplicationContext()));
    }

    public AppDelegateWrapper(Application application) {
        // The check runs once at construction, so a misconfigured app fails when the wrapper is
        // created rather than on a later call.
        if(application instanceof AppDelegateStub) {
            delegate = (AppDelegateStub) application;
        }
        else {
            throw new RuntimeException("Application must implement AppDelegateStub");
        }
    }

    @Override
    public ChatIntentFactory getApiClient() {
        return delegate.getApiClient();
    }

    @Override
    public ExceptionHandler getAccountManager() {
        return delegate.getAccountManager();
    }

    @Override
    public org.dxw.db.Database getDatabase() {
        return delegate.getDatabase();
    }

    @Override
    public ChatNavigator getPreferenceStore() {
        return delegate.getPreferenceStore();
    }

    @Override
    public ActivityLifecycleRegistry getLifecycleRegistry() {
        return delegate.getLifecycleRegistry();
    }

    @Override
    public void initWithListener(Context context, InitCallback delegate) {
        // The InitCallback parameter is named delegate and shadows the field, so this.delegate is
        // needed to reach the wrapped application.
        this.delegate.initWithListener(context, delegate);
    }

    @Override
    public void connect(Context context, String username) {
        this.delegate.connect(context, username);
    }

    @Override
    public void startSession(Context context, SessionDescription session) {
        this.delegate.startSession(context, session);
    }

    @Override
    public void startSessionWithDelay(Context context, SessionDescription session, long delay) {
        this.delegate.startSessionWithDelay(context, session, delay);
    }

    @Override
    public void initialize(Context context) {
        delegate.initialize(context);
    }

    @Override
    public void shutdown(Context context) {
        delegate.shutdown(context);
    }

    @Override
    public String getConfigValue(String key) {
        return delegate.getConfigValue(key);
    }

    @Override
    public ActivityCallback getResourceProvider() {
        return delegate.getResourceProvider();
    }

}
