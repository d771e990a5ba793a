package com.drasavia.android.ptm.rnmodules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.drasavia.android.ptm.rnmodules.medias.RNExoVideoPlayerManager;
import com.drasavia.android.ptm.rnmodules.medias.RNVideoPlayerPluginManager;
import com.drasavia.android.ptm.rnmodules.rnvoice.RnVoicePlayerViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Media playback on the device for JS: {@code JLBMediasModule} and the video and voice views
 * ({@code JLBRNVideoView}, {@code JLBRNVideoPlayer}, {@code JLBRNView}).
 */
public class NativeDeviceModule implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new JLBMediasModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new RNVideoPlayerPluginManager(reactContext), new RNExoVideoPlayerManager(), new RnVoicePlayerViewManager());
    }
}
