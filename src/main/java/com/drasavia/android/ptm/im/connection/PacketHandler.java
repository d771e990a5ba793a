package com.drasavia.android.ptm.im.connection;

/**
 * Receives incoming packets: registered per service code, or added to see every packet.
 */
public interface PacketHandler {

    void onPacket(Packet packet, Connection connection);
}
