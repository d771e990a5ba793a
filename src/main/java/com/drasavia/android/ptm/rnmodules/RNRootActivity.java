/*
 * Hosts the main React Native component "ptm" and builds its launch props from stored account
 * values and intent extras. A ChildInfoChangedEvent posted on the default EventBus becomes an
 * "EventReminder" device event when it asks for a refresh. EventBus registration lasts from
 * onCreate to onDestroy. On creation the status bar gets dark icons and proximity detection is
 * attached. Each pause also pauses the ActivityTracker for this activity.
 */
package com.drasavia.android.ptm.rnmodules;

import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.components.ProximityDetector;
import com.drasavia.android.ptm.rnmodules.base.RNBaseActivity;
import com.drasavia.components.ui.statusbar.StatusBarHelper;
import com.drasavia.ptm.account.entity.ChildInfoChangedEvent;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RNRootActivity extends RNBaseActivity {

    /**
     * Starts as an empty string. When an intent exists, it is overwritten by the "appId" extra,
     * which may be null.
     */
    private String appId = "";
    private String parameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProximityDetector.attach(this, this);
        /*
         * 订阅 Event
         * */
        EventBus.getDefault().register(this);
        StatusBarHelper.enableDarkStatusBarIcons(this);
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {

            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(RNRootActivity.this);
            }

            @Override
            protected Bundle getLaunchOptions() {
                // Values are read from AccountPrefs each time launch options are built, so the
                // props reflect what is stored at that moment. The IM token key is exposed to
                // JavaScript as "userToken".
                AccountPrefs accountPrefs = new AccountPrefs(RNRootActivity.this);
                Bundle initProps = new Bundle();
                String jlbSessionId = accountPrefs.getString("key_session_id");
                initProps.putString("jlbSessionID", jlbSessionId);
                initProps.putString("accountType", accountPrefs.getString("key_account_type"));
                initProps.putString("userToken", accountPrefs.getString("key_user_im_token"));
                initProps.putString("nickName", accountPrefs.getString("key_nick_name"));
                if (getIntent() != null) {
                    appId = getIntent().getStringExtra("appId");
                    parameter = getIntent().getStringExtra("parameter");
                }
                // JavaScript sees this prop as "AppId", while the intent extra is named "appId".
                // Prop names are case-sensitive.
                initProps.putString("AppId", appId);
                initProps.putString("parameter", parameter);
                initProps.putString("rn_route_uri", getIntent().getStringExtra("rn_route_uri"));
                //  初始化APP类型
                initProps.putString("nativeAppType", "ptmTeacher");

                return initProps;

            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.get(this).pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getMainComponentName() {
        return "ptm";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshRn(ChildInfoChangedEvent ev) {
        // Events whose needsRefresh is false are ignored.
        if (ev.needsRefresh()) {
            emitRefreshEvent();
        }
    }

    private void emitRefreshEvent() {
        ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            // The event carries no payload, and nothing is sent while the React context is still
            // null.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("EventReminder", null);
        }
    }
}
