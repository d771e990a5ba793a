package com.drasavia.android.ptm.im.connection;

/**
 * Runs on each incoming packet before it is dispatched; returning null drops it.
 */
public interface ResponseInterceptor {

    Response intercept(Response response, Connection connection);
}
