package com.drasavia.android.ptm.im.connection;

/**
 * Outcome of a request that waits for its answer.
 */
public interface PacketResult {

    boolean isSuccess();

    String getErrorMessage();
}
