/*
 * Once added to a Connection's session and packet handlers, it is called when a login is accepted,
 * when a logged-in link ends and for each packet received after login; each call becomes one line
 * passed to trace.
 */
package com.drasavia.android.ptm.im;

import android.util.Log;

import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.connection.PacketHandler;
import com.drasavia.android.ptm.im.connection.SessionHandler;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.session.SessionInfo;

/**
 * Traces the IM sessions and every packet received to the log and the IM debug log.
 */
public class IMEngine implements SessionHandler, PacketHandler {

    @Override
    public void onSessionStarted(Connection connection, Object session) {
        // Connection passes the login packet's session here, which must be a SessionInfo or the
        // cast fails.
        trace("session started: " + ((SessionInfo) session).getSessionKey());
    }

    @Override
    public void onSessionClosed(Connection connection) {
        trace("session closed");
    }

    @Override
    public void onPacket(Packet packet, Connection connection) {
        trace("received " + packet.getServiceCode() + " code " + packet.getErrorCode());
    }

    private static void trace(String text) {
        // Same tag as Connection's own log lines.
        Log.i("IMEngine", text);
        ImEngine.writeDebugLog(text);
    }
}
