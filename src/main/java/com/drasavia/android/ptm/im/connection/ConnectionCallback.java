package com.drasavia.android.ptm.im.connection;

/**
 * Told about the state of the connection's socket.
 */
public interface ConnectionCallback {

    void onConnectFailed(Connection connection);

    void onDisconnected(Connection connection);
}
