// Stand-in for React Native 0.61's ThemedReactContext (the JS engine is native and cannot run here).
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** Context of native views: the host activity's theme, the application context's listeners. */
public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext mReactApplicationContext;

    /**
     * Unlike React Native, whose constructor also initialises this context with the application
     * context's catalyst instance, this stub only stores that context, so calls reach it only
     * through the overrides below.
     */
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        mReactApplicationContext = reactApplicationContext;
    }

    @Override
    public <T extends com.facebook.react.bridge.JavaScriptModule> T getJSModule(Class<T> type) {
        return mReactApplicationContext.getJSModule(type);
    }

    @Override
    public Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }

    @Override
    public void addLifecycleEventListener(com.facebook.react.bridge.LifecycleEventListener listener) {
        mReactApplicationContext.addLifecycleEventListener(listener);
    }

    @Override
    public void removeLifecycleEventListener(com.facebook.react.bridge.LifecycleEventListener listener) {
        mReactApplicationContext.removeLifecycleEventListener(listener);
    }

    @Override
    public void addActivityEventListener(com.facebook.react.bridge.ActivityEventListener listener) {
        mReactApplicationContext.addActivityEventListener(listener);
    }
}
