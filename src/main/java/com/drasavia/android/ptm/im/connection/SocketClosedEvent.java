package com.drasavia.android.ptm.im.connection;

import java.net.Socket;

/**
 * Reported by a {@link SocketWriter} when it stops.
 */
public class SocketClosedEvent {

    public final Socket socket;
    public final SocketWriter writer;

    public SocketClosedEvent(Socket socket, SocketWriter writer) {
        this.socket = socket;
        this.writer = writer;
    }
}
