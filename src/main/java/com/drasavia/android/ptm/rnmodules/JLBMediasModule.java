/*
 * Exposes one React Native method that opens a full-screen video preview and settles the
 * JavaScript promise later. previewVideos wraps the URL array into media items and packs them with
 * the position and count limit into fragment arguments. It then registers a listener holding the
 * promise and starts the shell activity with request code 9999.
 */
package com.drasavia.android.ptm.rnmodules;

import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.rnmodules.medias.RnMediaPreviewFragment;
import com.drasavia.android.ptm.rnmodules.medias.PlaybackResultListener;
import com.drasavia.android.ptm.rnmodules.medias.RNMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体播放
 */
public class JLBMediasModule extends ReactContextBaseJavaModule {
    /**
     * JavaScript finds the module under this name, which getName returns.
     */
    public static final String MODULE_NAME = "JLBMediasModule";

    public JLBMediasModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void previewVideos(ReadableArray urls, Integer position, Integer maxCount, Promise promise) {
        Bundle bundle = RnMediaPreviewFragment.createArguments(resolveVideosFromReadableArray(urls), position, maxCount, true);
        ShellActivity.Config config = new ShellActivity.Config(getCurrentActivity())
                .setFragment(RnMediaPreviewFragment.class)
                .setArguments(bundle)
                .fullScreenFlag()
                .transparentStatusBarFlag()
                .hideTitleBarFlag();
        // The listener is added before the activity starts, so the returned result can reach it.
        // Each call adds a new one.
        getReactApplicationContext().addActivityEventListener(new PlaybackResultListener(promise));
        // 9999 is the request code that the result comes back with.
        ShellActivity.startForResult(9999, config);
    }

    private List<RNMedia> resolveVideosFromReadableArray(ReadableArray array) {
        List<RNMedia> medias = new ArrayList<>(array.size());
        for (int i = 0, size = array.size(); i < size; i++) {
            // Every entry gets the same first argument 2. For example, two URLs give two items in
            // the same order.
            medias.add(new RNMedia(2, array.getString(i)));
        }
        return medias;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
