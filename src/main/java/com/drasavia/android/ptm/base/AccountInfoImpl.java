package com.drasavia.android.ptm.base;

/**
 * Sends errors to the crash report service.
 */
public class AccountInfoImpl implements AccountInfo {

    private final ExceptionHandler reporter = new CrashExceptionHandler();

    @Override
    public void reportException(Exception e) {
        reporter.handleException(e);
    }
}
