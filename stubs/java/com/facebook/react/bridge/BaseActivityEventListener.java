// Stand-in for React Native 0.61's BaseActivityEventListener (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** ActivityEventListener with empty bodies. */
public class BaseActivityEventListener implements ActivityEventListener {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
