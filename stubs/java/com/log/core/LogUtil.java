// Stand-in for the logging library com.log.core.LogUtil (not available): writes to the Android
// log.
package com.log.core;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
