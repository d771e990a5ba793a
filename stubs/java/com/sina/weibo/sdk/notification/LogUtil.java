// Stand-in for the Weibo SDK's log helper: debug messages to the Android log.
package com.sina.weibo.sdk.notification;

import android.util.Log;

/**
 * Writes SDK messages to logcat.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
