package com.drasavia.android.ptm.im.connection;

/**
 * Told when the connection's login session starts and when it ends.
 */
public interface SessionHandler {

    void onSessionStarted(Connection connection, Object session);

    void onSessionClosed(Connection connection);
}
