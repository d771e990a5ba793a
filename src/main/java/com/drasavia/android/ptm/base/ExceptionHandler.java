package com.drasavia.android.ptm.base;

/**
 * Takes an exception that the caller does not handle itself.
 */
public interface ExceptionHandler {
    void handleException(Exception e);
}
