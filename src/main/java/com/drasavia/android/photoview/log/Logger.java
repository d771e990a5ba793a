/*
 * Minimal logging contract with debug and info levels.
 */
package com.drasavia.android.photoview.log;

public interface Logger {

    int debug(String tag, String msg);

    int info(String tag, String msg);
}
