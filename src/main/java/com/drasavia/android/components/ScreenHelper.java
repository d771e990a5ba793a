/*
 * Sets or clears FLAG_KEEP_SCREEN_ON on an activity's window; setKeepScreenOn is an alias.
 */
package com.drasavia.android.components;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen of an activity's window on while media plays.
 */
public class ScreenHelper {

    /**
     * The flag stays on the window until cleared, so each true call needs a later false.
     */
    public void keepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void setKeepScreenOn(Activity activity, boolean on) {
        keepScreenOn(activity, on);
    }
}
