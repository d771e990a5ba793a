package com.drasavia.android.components;

import android.app.Activity;

/**
 * Prepares the window of a media screen (preview, doodle): the screen stays on while it shows.
 */
public class ActivityHelper {

    public static void setup(Activity activity) {
        new ScreenHelper().keepScreenOn(activity, true);
    }
}
