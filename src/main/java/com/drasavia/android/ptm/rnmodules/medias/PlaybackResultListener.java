/*
 * Turns an activity result into a React Native promise result. When a result arrives with request
 * code 9999 and RESULT_OK, it reads the index, progress and playing flag from the intent and
 * resolves the held promise with a map of them. Any other result leaves the promise untouched.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

public class PlaybackResultListener implements ActivityEventListener {
    private final Promise promise;

    public PlaybackResultListener(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(requestCode==9999&&resultCode==Activity.RESULT_OK){
            // Missing extras fall back to -1 for index and progress and to false for playing, so
            // JavaScript sees -1 rather than a missing key.
            int currentIndex = data.getIntExtra("extra_index",-1);
            int currentProgress = data.getIntExtra("extra_progress",-1);
            boolean isPlaying = data.getBooleanExtra("extra_is_playing",false);
            WritableMap resultMap = Arguments.createMap();
            resultMap.putInt("currentIndex",currentIndex);
            resultMap.putInt("currentProgress",currentProgress);
            resultMap.putBoolean("isPlaying",isPlaying);
            promise.resolve(resultMap);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
