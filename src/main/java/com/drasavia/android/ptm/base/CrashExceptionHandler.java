package com.drasavia.android.ptm.base;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports handled exceptions to the crash report service.
 */
public class CrashExceptionHandler implements ExceptionHandler {

    @Override
    public void handleException(Exception e) {
        e.printStackTrace();
        CrashReport.postCatchedException(e);
    }
}
