/*
 * Hosts the React Native component "subscriptionMessage" in a gesture-handler-enabled root view,
 * with proximity detection attached on creation. It passes the "subscriptionMessageId" and "title"
 * intent extras to JavaScript as launch props. It extends ReactActivity directly rather than
 * RNBaseActivity.
 */
package com.drasavia.android.ptm.rnmodules;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.drasavia.android.components.ProximityDetector;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

/*
 * 订阅消息
 * */
public class RNSubscriptionMessageActivity extends ReactActivity {

    private long subscriptionMessageId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProximityDetector.attach(this, this);
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(RNSubscriptionMessageActivity.this);
            }

            @Override
            protected Bundle getLaunchOptions() {
                Bundle bundle = new Bundle();
                if (getIntent() != null) {
                    // A missing id extra becomes 0 and a missing title stays null. With no intent,
                    // both props keep their field defaults, 0 and null.
                    subscriptionMessageId = getIntent().getLongExtra("subscriptionMessageId", 0L);
                    title = getIntent().getStringExtra("title");
                }
                bundle.putLong("subscriptionMessageId", subscriptionMessageId);
                bundle.putString("title", title);
                return bundle;
            }
        };
    }

    @Override
    protected String getMainComponentName() {
        return "subscriptionMessage";
    }
}
