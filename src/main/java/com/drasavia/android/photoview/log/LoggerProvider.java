/*
 * Holds one shared Logger, a DefaultLogger, and returns it to every caller.
 */
package com.drasavia.android.photoview.log;

public final class LoggerProvider {

    private static Logger logger = new DefaultLogger();

    public static Logger getLogger() {
        return logger;
    }
}
