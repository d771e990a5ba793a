// Stand-in for react-native-gesture-handler 1.x's RNGestureHandlerEnabledRootView: no JS renders
// here, so it is a plain (empty) ReactRootView.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

/** Root view that would route touches to JS gesture handlers. */
public class RNGestureHandlerEnabledRootView extends ReactRootView {
    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
