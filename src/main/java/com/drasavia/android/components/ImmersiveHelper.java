package com.drasavia.android.components;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lays the window out under a translucent status bar.
 */
public class ImmersiveHelper {

    public static void applyImmersive(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
