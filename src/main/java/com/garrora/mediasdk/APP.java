/*
 * Keeps one process-wide object that connects the Android context to the native media layer.
 * createInstance stores the context, registers headset, volume, connectivity, call-state,
 * orientation and screen receivers, installs JNI message callbacks, and then starts JNI. reset
 * undoes those registrations, and createInstance calls it first when an earlier setup is still
 * live, so calling createInstance again rebinds everything to the new context. Network type flags
 * are written through the setters. They are read back both by the JNI query callback and by
 * setConnected, which pushes the current type to native code as 0 for none, 2 for Wi-Fi and 3 for
 * mobile.
 */
package com.garrora.mediasdk;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class APP {
    public boolean isMobile;
    public boolean isWifi;
    public boolean isEnablaWifi;
    public boolean isEnableMobile;
    public boolean isConnected;
    /**
     * Single shared instance, created on the first createInstance and reused afterwards;
     * getInstance returns null before that.
     */
    private static APP app;

    private static Context s_context;
    private TALOrientationEventListener orientationEventListener;
    /**
     * True only between a completed createInstance and the next reset; it decides whether
     * createInstance must first unregister the previous receivers.
     */
    private boolean initialized;

    /**
     * When a call ends, two native events are raised in order, JniMessage (3, 0) then (2, 0); the
     * start of a call is ignored.
     */
    private final TALPhoneStateListener mTelephonyListener = new TALPhoneStateListener(new TALPhoneStateListener.OnCallStatus() {
        @Override
        public void onCallBegin() {
        }

        @Override
        public void onCallEnded() {
            StatusChangeNotification.getInstance().onNativeEvent(new JniMessage(3, 0));
            StatusChangeNotification.getInstance().onNativeEvent(new JniMessage(2, 0));
        }
    });

    private final NetworkConnectChangedReceiver mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();

    public static void createInstance(Context mcontext) {
        // reset runs before s_context is replaced, so the old receivers are unregistered from the
        // same context that registered them.
        if (app != null && app.initialized) {
            app.reset();
        }
        s_context = mcontext;
        if (app == null) {
            app = new APP();
        }

        app.initAudioManager();
        app.initNetworkStateReceiver();
        app.initPhoneStateListener();
        app.initOrientationEventListener();
        app.initScreenStateReceiver();
        app.initialized = true;
        // JNI setup comes last, after every callback is registered and initialized is set.
        TALProcessInfo.initJni();
    }

    public static APP getInstance() {
        return app;
    }

    public static Context getContext() {
        return s_context;
    }

    /**
     * The JNI message callbacks from initAudioManager stay registered; the next createInstance
     * registers the same ids again.
     */
    public void reset() {
        initialized = false;
        uninitScreenStateReceiver();
        uninitOrientationEventListener();
        uninitPhoneStateListener();
        uninitAudioManager();
        uninitNetworkStateReceiver();
    }

    /**
     * orientationEventListener exists only after createInstance has run.
     */
    public void setScreenDirectionListener(TALOrientationEventListener.ScreenDirectionChangedListener listener) {
        this.orientationEventListener.setListener(listener);
    }

    public int getOrientation() {
        return this.orientationEventListener.getOrientation();
    }

    public int getDegrees() {
        return this.orientationEventListener.getDegrees();
    }

    private void initOrientationEventListener() {
        this.orientationEventListener = new TALOrientationEventListener(s_context);
    }

    private void uninitOrientationEventListener() {
        this.orientationEventListener.release();
    }

    private void initAudioManager() {
        TALAudioManager.registerHeadsetPlugReceiver(s_context);
        TALAudioManager.registerVolumeChangeReceiver(s_context);
        // Each callback answers native requests for one message id: 4 and 5 go to volume handling,
        // 2 to the device model, and 6 to the network type below.
        JniMsgManager.instence().registerCallback(4, TALAudioManager.getVolumeCallback);
        JniMsgManager.instence().registerCallback(5, TALAudioManager.setVolumeCallback);
        JniMsgManager.instence().registerCallback(2, BuildInfo.getDeviceModelCallback);
        // Answers from the cached isWifi and isMobile flags rather than from ConnectivityManager;
        // Wi-Fi wins when both are set, so both true returns third value 2.
        JniMsgManager.instence().registerCallback(6, new JniMsgManager.JniMsgCallback() {
            @Override
            public JniMsgManager.JniMsg onJniMsg(JniMsgManager.JniMsg msg) {
                // network state codes: 2 = wifi, 3 = mobile, 0 = none
                if (isWifi) {
                    return new JniMsgManager.JniMsg(6, 0, 2);
                } else if (isMobile) {
                    return new JniMsgManager.JniMsg(6, 0, 3);
                }
                return new JniMsgManager.JniMsg(6, 0, 0);
            }
        });
    }

    private void uninitAudioManager() {
        TALAudioManager.unregisterHeadsetPlugReceiver(s_context);
        TALAudioManager.unregisterVolumeChangeReceiver(s_context);
    }

    private void initPhoneStateListener() {
        TelephonyManager telephony = (TelephonyManager) s_context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            try {
                // Any exception from listen is printed and swallowed, so setup continues without
                // call-state events.
                telephony.listen(mTelephonyListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void uninitPhoneStateListener() {
        TelephonyManager telephony = (TelephonyManager) s_context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            try {
                telephony.listen(mTelephonyListener,
                        PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initNetworkStateReceiver() {
        IntentFilter networkStateIntentFilter = new IntentFilter();
        networkStateIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Every CONNECTIVITY_CHANGE broadcast is delivered to mNetworkConnectChangedReceiver.
        s_context.registerReceiver(mNetworkConnectChangedReceiver, networkStateIntentFilter);
    }

    private void uninitNetworkStateReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught so reset can carry on.
        try {
            s_context.unregisterReceiver(mNetworkConnectChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derived from the two type flags and independent of the isConnected field written by
     * setConnected.
     */
    public boolean isConnected() {
        return isWifi || isMobile;
    }

    /**
     * Stores the flag and sends a type-0 message to native code with the network type as the third
     * value. Connected with isWifi sends 2, connected otherwise sends 3 even when isMobile is
     * false, and disconnected sends 0.
     */
    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
        if (this.isConnected) {
            if (isWifi) {
                JniMsgManager.instence().msgToJni(new JniMsgManager.JniMsg(0, 0, 2));
            } else {
                JniMsgManager.instence().msgToJni(new JniMsgManager.JniMsg(0, 0, 3));
            }
        } else {
            JniMsgManager.instence().msgToJni(new JniMsgManager.JniMsg(0, 0, 0));
        }
    }

    private void initScreenStateReceiver(){
        mScreenStateListener = new ScreenStateListener(s_context);
        // All three screen events are ignored here; only the listener's start and stop take
        // effect.
        mScreenStateListener.setEventHandler(new ScreenStateListener.EventHandler() {

            @Override
            public void onScreenOn() {
            }

            @Override
            public void onUserPresent() {
            }

            @Override
            public void onScreenOff() {
            }
        });
        mScreenStateListener.startListen();
    }

    private void uninitScreenStateReceiver(){
        mScreenStateListener.stopListen();
    }

    /**
     * Null until initScreenStateReceiver runs.
     */
    private ScreenStateListener mScreenStateListener = null;

    public boolean isMobile() {
        return isMobile;
    }

    /**
     * Reads the active network live instead of the cached flags. It returns 2 for Wi-Fi and 3 for
     * mobile, and 0 for no network, an unavailable one, or any other type.
     */
    public int getNetworkState() {
        ConnectivityManager cm =
                (ConnectivityManager) s_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return 2;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                return 3;
            }
        }

        return 0;
    }

    public void setMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

    public boolean isWifi() {
        return isWifi;
    }

    public void setWifi(boolean isWifi) {
        this.isWifi = isWifi;
    }

    public boolean isEnablaWifi() {
        return isEnablaWifi;
    }

    public void setEnablaWifi(boolean isEnablaWifi) {
        this.isEnablaWifi = isEnablaWifi;
    }

    public boolean isEnableMobile() {
        return isEnableMobile;
    }

    public void setEnableMobile(boolean isEnableMobile) {
        this.isEnableMobile = isEnableMobile;
    }

}
