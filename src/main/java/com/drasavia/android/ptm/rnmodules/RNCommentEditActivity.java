/*
 * Hosts the React Native component "studyResultComment" and passes the "commentData" intent extra
 * to it as a launch prop. It relays SessionToken posts on the default EventBus to JavaScript as a
 * "comment" device event. Registration lasts from onCreate to onDestroy, so events are handled
 * only while the activity exists. The gesture-handler root view lets the component's gesture
 * handlers receive touches, and proximity detection is attached on creation.
 */
package com.drasavia.android.ptm.rnmodules;

import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.drasavia.android.components.ProximityDetector;
import com.drasavia.android.ptm.rnmodules.base.RNBaseActivity;
import com.drasavia.ptm.account.entity.SessionToken;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RNCommentEditActivity extends RNBaseActivity {

    private String commentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProximityDetector.attach(this, this);
        /*
         * 订阅 Event
         *
         * */
        EventBus.getDefault().register(this);
    }


    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(RNCommentEditActivity.this);
            }

            @Override
            protected Bundle getLaunchOptions() {
                Bundle bundle = new Bundle();
                // With no intent, commentData keeps its earlier value, which is null at first, and
                // the prop is passed as null.
                if (getIntent() != null) {
                    commentData = getIntent().getStringExtra("commentData");
                }
                bundle.putString("commentData", commentData);
                return bundle;
            }
        };
    }

    /**
     * Runs on the main thread and forwards the token's string as the comment text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleQuickComment(SessionToken sessionToken) {
        emitQuickComment(sessionToken);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void emitQuickComment(SessionToken sessionToken) {
        // The React context is null until the JavaScript instance has started. Events posted
        // before then are dropped, not queued.
        ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            WritableMap params = Arguments.createMap();
            // JavaScript listeners receive {comment: token} under the event name "comment".
            params.putString("comment", sessionToken.getToken());
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("comment", params);
        }
    }

    @Override
    protected String getMainComponentName() {
        return "studyResultComment";
    }
}
