package com.drasavia.android.ptm.im.connection;

/**
 * Runs on each outgoing packet before it is written; returning null drops the packet.
 */
public interface Interceptor {

    Packet2 intercept(Packet2 packet, Connection connection);
}
