/*
 * Registers one native module for JS, a JLBRNAppsModule built on the given React context, and no
 * view managers; React Native calls both methods when it loads this package.
 */
package com.drasavia.android.ptm.rnmodules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.drasavia.android.ptm.rnmodules.apps.JLBRNAppsModule;

import java.util.Arrays;
import java.util.List;

/**
 * Upload tasks for JS: {@code RNAppsModule}.
 */
public class NativeUploadModule implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new JLBRNAppsModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, so this package adds no native views.
        return Arrays.<ViewManager>asList();
    }
}
