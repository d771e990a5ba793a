/*
 * Wraps an incoming packet, copying its service code, data, extra and session. It forwards the
 * success flag, error code and error message to the wrapped packet, because the constructor does
 * not copy them.
 */
package com.drasavia.android.ptm.im.session;

import com.drasavia.android.ptm.im.connection.Packet;

/**
 * An incoming packet seen with the key of the session it came in on.
 */
public class SessionPacket extends Packet {

    private final Packet packet;

    public SessionPacket(Packet packet) {
        super(packet.getServiceCode(), packet.getData(), packet.getExtra());
        this.packet = packet;
        setSession(packet.getSession());
    }

    public String getSessionKey() {
        // Throws if the wrapped packet's session is null or not a SessionInfo.
        return ((SessionInfo) packet.getSession()).getSessionKey();
    }

    @Override
    public boolean isSuccess() {
        return packet.isSuccess();
    }

    @Override
    public int getErrorCode() {
        return packet.getErrorCode();
    }

    @Override
    public String getErrorMessage() {
        return packet.getErrorMessage();
    }
}
