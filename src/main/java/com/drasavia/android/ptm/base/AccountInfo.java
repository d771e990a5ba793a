package com.drasavia.android.ptm.base;

/**
 * Records errors that are not shown to the user. All the names below report the same way.
 */
public interface AccountInfo {

    void reportException(Exception e);

    default void reportError(Exception e) {
        reportException(e);
    }

    default void handleException(Exception e) {
        reportException(e);
    }

    default void handleError(Exception e) {
        reportException(e);
    }

    default void report(Exception e) {
        reportException(e);
    }

    default void record(Exception e) {
        reportException(e);
    }
}
