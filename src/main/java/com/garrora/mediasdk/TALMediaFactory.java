/*
 * Loads the native library and initializes the JNI side of several media classes once, when the
 * class is first used. It then offers static factory methods for RTC and live players and capture
 * objects, and a room object. Callers call initMedia(Context) before using the SDK and
 * releaseMedia() afterwards, which tears down in the reverse order. Each destroy method casts the
 * interface back to its concrete class, so it accepts only objects made by the matching create
 * method.
 */
package com.garrora.mediasdk;

import android.content.Context;

public class TALMediaFactory {

    static {
        // The library is loaded first so the InitJni calls after it can bind to its native code.
        System.loadLibrary("CloudSDK_jni");
        UIMediaData.InitJni();
        CloudAudioCapture.InitJni();
        CloudAudioRender.InitJni();
        CloudVideoCapture.InitJni();
        System.out.println("---------------");
    }

    private native static void initMedia();
    private native static void uninitMedia();

    /**
     * init jni sections in media.
     * need to invoke after jni library is load.
     * @param context
     */
    public static void initMedia(Context context) {
        // The native layer is set up before the notification and APP singletons; releaseMedia
        // clears those two first and calls uninitMedia last.
        initMedia();

        StatusChangeNotification.getInstance().init();
        APP.createInstance(context);
    }

    /**
     * uninit jni sections in media.
     */
    public static void releaseMedia() {
        StatusChangeNotification.getInstance().release();
        APP.getInstance().reset();
        uninitMedia();
    }

    public static IRtcPlayer createRtcPlayer() {
        return new TalRtcPlayer();
    }

    /**
     * Throws ClassCastException for any IRtcPlayer that did not come from createRtcPlayer.
     */
    public static void destroyRtcPlayer(IRtcPlayer talRtcPlayer) {
        ((TalRtcPlayer)talRtcPlayer).destroy();
    }

    public static IRtcCapture createRtcCapture() {
        return new TalRtcCapture();
    }

    public static void destroyRtcCapture(IRtcCapture talRtcCapture) {
        ((TalRtcCapture)talRtcCapture).destory();
    }

    /**
     * Returns what TALRoom.getInstance() yields instead of a new object, and no destroy method
     * exists for it.
     */
    public static IRtcRoom createRtcRoom() {
        return TALRoom.getInstance();
    }

    public static native void setLogDirectory(String path);

    public static native String getLogDirectory();

    public static native void SetLogFileSize(int maxSize);

    public static native String getVersion();

    public static ILivePlayer createLivePlayer() {
        return new TalLivePlayer();
    }

    public static void destroyLivePlayer(ILivePlayer talLivePlayer) {
        ((TalLivePlayer)talLivePlayer).destroy();
    }

    public static ILiveCapture createLiveCapture() {
        return new TalLiveCapture();
    }

    public static void destroyLiveCapture(ILiveCapture talLiveCapture) {
        ((TalLiveCapture)talLiveCapture).destory();
    }


}
