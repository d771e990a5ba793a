package com.drasavia.android.ptm.im.connection;

/**
 * A {@link CaptureCallback} written against {@link SendResult}; every result this package makes
 * (an answered {@link Packet} or an {@link ErrorInfo}) is one.
 */
public abstract class SendCallback implements CaptureCallback {

    public abstract void onResult(SendResult result);

    @Override
    public final void onResult(PacketResult result) {
        onResult((SendResult) result);
    }
}
