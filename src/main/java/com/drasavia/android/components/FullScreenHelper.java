/*
 * Adds or clears FLAG_FULLSCREEN on an activity's window, which hides or shows the status bar.
 */
package com.drasavia.android.components;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Hides or shows the status bar of an activity's window.
 */
public class FullScreenHelper {

    public static void setFullScreen(Activity activity) {
        setFullScreen(activity, true);
    }

    /**
     * A repeated call with the same value leaves the window as it is.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
