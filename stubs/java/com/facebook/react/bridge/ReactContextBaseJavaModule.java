// Stand-in for React Native 0.61's ReactContextBaseJavaModule (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

import android.app.Activity;

/** Base of the native modules: holds the React application context. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
