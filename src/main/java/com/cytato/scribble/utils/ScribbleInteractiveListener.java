package com.cytato.scribble.utils;

/**
 * State of the connection to the scribble service.
 */
public interface ScribbleInteractiveListener {
    void onEnterRoomStatus(boolean success);

    void onExitRoomStatus(boolean success);

    void onConnectStatus(boolean connected, Exception e);
}
