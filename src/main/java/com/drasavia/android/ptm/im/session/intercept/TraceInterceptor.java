/*
 * Logs each outgoing packet's service code and JSON form under the IMEngine tag and passes the
 * packet on unchanged.
 */
package com.drasavia.android.ptm.im.session.intercept;

import android.util.Log;

import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.Interceptor;
import com.drasavia.android.ptm.im.connection.Packet2;

/**
 * Logs each packet about to be sent.
 */
public class TraceInterceptor implements Interceptor {

    @Override
    public Packet2 intercept(Packet2 packet, Connection connection) {
        Log.i("IMEngine", "send " + packet.getServiceCode() + ": " + packet.toJsonString());
        // Returning the same packet keeps it in the send path.
        return packet;
    }
}
