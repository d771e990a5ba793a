package com.drasavia.android.ptm.im.connection;

/**
 * Receives the answer to one request.
 */
public interface CaptureCallback {

    void onResult(PacketResult result);
}
