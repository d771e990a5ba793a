// Stand-in for React Native 0.61's ReactNativeHost (the JS engine is native and cannot run here).
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the app's packages and creates the one ReactInstanceManager on first use. */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }

    public Application getApplication() {
        return mApplication;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages(), getJSMainModuleName());
        }
        return mReactInstanceManager;
    }

    public void clear() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }
}
