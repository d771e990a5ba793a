package com.drasavia.android.ptm.im.connection;

/**
 * Follows a login packet: handleSendRequest runs before it is sent (false cancels the login) and
 * onSendSuccess once the server accepted it.
 */
public interface PacketCallback {

    boolean handleSendRequest(Connection connection, Packet request);

    void onSendSuccess(Connection connection, Packet request);
}
