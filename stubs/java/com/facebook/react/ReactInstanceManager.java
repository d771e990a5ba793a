// Stand-in for React Native 0.61's ReactInstanceManager: no JS engine runs; creating the context
// builds every package's native modules and view managers in Java, as the JS host would.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

/** Owns the React context built from the packages and passes host lifecycle and results to it. */
public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final String mJSMainModuleName;
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, String jsMainModuleName) {
        mApplicationContext = applicationContext;
        mPackages = packages;
        mJSMainModuleName = jsMainModuleName;
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public String getJSMainModuleName() {
        return mJSMainModuleName;
    }

    public boolean hasStartedCreatingInitialContext() {
        return mCurrentReactContext != null;
    }

    /** Builds the context at once (there is no background JS thread here). */
    public void createReactContextInBackground() {
        if (mCurrentReactContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
            context.initializeWithPackages(mPackages);
            mCurrentReactContext = context;
        }
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity) {
        createReactContextInBackground();
        mCurrentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onNewIntent(mCurrentReactContext.getCurrentActivity(), intent);
        }
    }

    void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
            mCurrentReactContext = null;
        }
    }
}
