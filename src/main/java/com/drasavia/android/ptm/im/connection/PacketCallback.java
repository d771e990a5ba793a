package com.drasavia.android.ptm.im.connection;

/**
 * Follows a login packet: beforeLogin runs before it is sent (false cancels the login) and
 * onLoggedIn once the server accepted it.
 */
public interface PacketCallback {

    boolean beforeLogin(Connection connection, Packet login);

    void onLoggedIn(Connection connection, Packet login);
}
