/*
 * Tracks whether the screen is portrait or landscape and its rotation in degrees, from two
 * sources. Configuration-change callbacks re-read the display state and are the only path that
 * notifies the listener. Sensor events from OrientationEventListener arrive only after setListener
 * enables them, and they are debounced before the cached degrees change. With no listener, the
 * getters query the display directly; with one, they return the cached values. release()
 * unregisters the callbacks and stops the sensor.
 */
package com.garrora.mediasdk;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

public class TALOrientationEventListener extends OrientationEventListener {

    /**
     * A move counts only once mStay exceeds this, so four readings outside the current degree
     * bucket are needed. A reading inside the current bucket resets the count, and readings in the
     * gaps between buckets leave it as it is.
     */
    private static final int COUNTINUOUS = 3;
    private int mStay = 0;
    private int mDegrees = 0;
    private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    public interface ScreenDirectionChangedListener {
        public void onScreenDirectionChanged(int orientation, int degrees);
    }

    private static final String TAG = "OrientationEvent";

    private final ComponentCallbacks componentCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            // Reads from the APP context, not the context passed to the constructor.
            updateOrientatioAndDegrees(APP.getContext());
        }

        @Override
        public void onLowMemory() {
        }
    };

    private ScreenDirectionChangedListener mListener = null;

    public TALOrientationEventListener(Context context) {
        super(context);

        // These callbacks keep updating the cached values even when the sensor is disabled.
        context.registerComponentCallbacks(componentCallbacks);

        // Seeds mOrientation and mDegrees from the display; mListener is still null here, so
        // nobody is notified.
        updateOrientatioAndDegrees(context);
    }

    public void release() {
        APP.getContext().unregisterComponentCallbacks(componentCallbacks);

        disable();
    }

    /**
     * 当 listener 为 null 时，取消重力监听； 这样，在没有重力的时候，也能获取到方向；
     * @param listener
     */
    public void setListener(ScreenDirectionChangedListener listener) {
        // A non-null listener starts sensor events. A null one stops them before clearing the
        // field, so the getters go back to querying the display.
        if (listener != null) {
            TALLog.debug("setListener enable");
            mListener = listener;
            enable();
        } else {
            TALLog.debug("setListener disable");
            disable();
            mListener = listener;
        }
    }

    public int getDegrees() {
        if(mListener != null) { // 有 listener，认为是打开了重力监听的
            return mDegrees;
        }

        // Maps the display rotation constant to degrees, for example ROTATION_90 to 90, and
        // overwrites the cached mDegrees as a side effect.
        int rotation = ((WindowManager)APP.getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getOrientation();
        switch (rotation) {
            case Surface.ROTATION_0:mDegrees = 0;break;
            case Surface.ROTATION_90:mDegrees = 90;break;
            case Surface.ROTATION_180:mDegrees = 180;break;
            case Surface.ROTATION_270:mDegrees = 270;break;
        }
        return mDegrees;
    }

    public int getOrientation() {
        if(mListener != null) { // 有 listener，认为是打开了重力监听的
            return mOrientation;
        }

        mOrientation = APP.getContext().getResources().getConfiguration().orientation;
        // Any value other than the two portrait constants becomes landscape, so the result is one
        // of two values.
        if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }else {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        return mOrientation;
    }


    @Override
    public void onOrientationChanged(int orientation) {
        // Starts at the current value, so nothing changes unless a bucket passes the debounce.
        int newdegrees = mDegrees;

        // The sensor reports ORIENTATION_UNKNOWN when it cannot find an angle, for example when
        // the device lies flat.
        if (ORIENTATION_UNKNOWN == orientation) {
            return;
        }

        // Readings within 30 of zero (below 30 or above 330) form the 0 bucket. The others map
        // 61..119 to 270, 151..209 to 180 and 241..299 to 90, and readings in the gaps between
        // them return early.
        if (orientation <= 330 && orientation >= 30) {
            if (orientation > 60 && orientation < 120) {
                if (mDegrees != 270) {
                    mStay++;
                    // Example: with mDegrees 0, four readings of 90 raise mStay to 1, 2, 3 and 4;
                    // on the fourth it exceeds 3, so newdegrees becomes 270.
                    if (mStay > COUNTINUOUS) {
                        mStay = 0;
                        newdegrees = 270;
                    }
                } else {
                    mStay = 0;
                }
            } else if (orientation > 150 && orientation < 210) {
                if (mDegrees != 180) {
                    mStay++;
                    if (mStay > COUNTINUOUS) {
                        mStay = 0;
                        newdegrees = 180;
                    }
                } else {
                    mStay = 0;
                }
            } else if (orientation > 240 && orientation < 300) {
                if (mDegrees != 90) {
                    mStay++;
                    if (mStay > COUNTINUOUS) {
                        mStay = 0;
                        newdegrees = 90;
                    }
                } else {
                    mStay = 0;
                }
            } else {
                return;
            }
        } else if (mDegrees != 0) {
            mStay++;
            if (mStay > COUNTINUOUS) {
                mStay = 0;
                newdegrees = 0;
            }
        } else {
            mStay = 0;
        }

        // Only a half turn (0 and 180, or 90 and 270) is stored here. A quarter-turn candidate
        // such as 0 to 270 is discarded, which leaves mDegrees to the configuration callback or
        // getDegrees. The listener is not called from this method.
        if(Math.abs(newdegrees - mDegrees) == 180) {
            // 屏幕角度和orientation同时改变
            mDegrees = newdegrees;

            // The orientation is re-read from the configuration, not derived from the new degrees.
            mOrientation = APP.getContext().getResources().getConfiguration().orientation;
            if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }else {
                mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            TALLog.debug("degrees:" + mDegrees + " orientation:" + mOrientation);
        }
    }


    /**
     * 更新设备的方向和完成角度
     *
     * @param context
     */
    private
    void updateOrientatioAndDegrees(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration cg = context.getResources().getConfiguration();

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        TALLog.debug("screen width:" + screenWidth + " screen height:" + screenHeight);

        // The width and height comparison is only a first guess; the configuration orientation
        // below replaces it whenever they differ.
        if (screenWidth > screenHeight) {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        TALLog.debug("screen config dp width:" + cg.screenWidthDp + " screen config dp height:" + cg.screenHeightDp);

        // 定义一个Point点对象
        Point point = new Point();
        // 获取屏幕大小
        wm.getDefaultDisplay().getSize(point);
        // The dp and pixel sizes are only logged and do not affect the result.
        TALLog.debug("screen pixels width:" + point.x + " screen pixels height:" + point.y);

        if (mOrientation != cg.orientation) {
            mOrientation = cg.orientation;
            TALLog.debug("screen orientation is: " + mOrientation);
        }
        if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        // Same rotation-to-degrees mapping as getDegrees, for example ROTATION_270 gives 270.
        int rotation = wm.getDefaultDisplay().getOrientation();
        switch (rotation) {
            case Surface.ROTATION_0:mDegrees = 0;break;
            case Surface.ROTATION_90:mDegrees = 90;break;
            case Surface.ROTATION_180:mDegrees = 180;break;
            case Surface.ROTATION_270:mDegrees = 270;break;
        }

        // Notification happens only on construction-time or configuration-driven updates, and only
        // while a listener is set.
        if(mListener != null) {
            mListener.onScreenDirectionChanged(mOrientation, mDegrees);
        }
    }

}
