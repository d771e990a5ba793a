package com.drasavia.android.ptm.base;

import android.content.Context;

/**
 * Base of the services that work with a Context: they call the HTTP API classes and report
 * failures that are not shown to the user.
 */
public class BaseApi {
    private final Context context;

    public BaseApi(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Hands the failure to the app's error reporting.
     */
    protected void reportException(Exception e) {
        AppDelegateProxy.from(context).getAccountInfo().reportException(e);
    }
}
