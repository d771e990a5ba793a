// Stand-in for the logging library com.logging.core.LogUtil (not available): writes to the
// Android log.
package com.logging.core;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
