/*
 * Logger that forwards debug and info messages to Android's Log and returns Log's result.
 */
package com.drasavia.android.photoview.log;

import android.util.Log;

public class DefaultLogger implements Logger {

    @Override
    public int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
