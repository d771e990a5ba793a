package com.drasavia.android.ptm.rnmodules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.drasavia.android.ptm.rnmodules.base.JLBRNBaseModule;

import java.util.Arrays;
import java.util.List;

/**
 * Session errors and routes for JS: {@code JLBRNBaseModule} (exception codes, session expiry, applyRoute).
 */
public class NativeSessionModule implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new JLBRNBaseModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList();
    }
}
