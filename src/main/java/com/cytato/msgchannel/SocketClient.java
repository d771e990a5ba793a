/*
 * Wraps one socket.io Socket that create builds with a fresh manager, automatic reconnection and
 * the websocket transport only. The constructor forwards eight lifecycle events to whatever
 * SocketListener is set when each event fires, so a listener set after create still hears later
 * events. Other events are subscribed through on, and emit sends with or without an ack callback.
 * release clears the listener, removes every handler and disconnects.
 */
package com.cytato.msgchannel;

import java.net.URISyntaxException;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * A socket.io connection that reconnects by itself and reports its state to one SocketListener.
 */
public class SocketClient {
    private final Socket socket;
    private SocketListener listener;

    private SocketClient(Socket socket) {
        this.socket = socket;
        // Each handler reads listener when the event fires, so with no listener set the event is
        // simply dropped.
        socket.on(Socket.EVENT_CONNECT, args -> { if (listener != null) listener.onConnect(args); });
        socket.on(Socket.EVENT_DISCONNECT, args -> { if (listener != null) listener.onDisconnect(args); });
        socket.on(Socket.EVENT_CONNECT_ERROR, args -> { if (listener != null) listener.onConnectError(args); });
        socket.on(Socket.EVENT_CONNECT_TIMEOUT, args -> { if (listener != null) listener.onConnectTimeout(args); });
        socket.on(Socket.EVENT_RECONNECT, args -> { if (listener != null) listener.onReconnect(args); });
        socket.on(Socket.EVENT_RECONNECT_FAILED, args -> { if (listener != null) listener.onReconnectFailed(); });
        socket.on(Socket.EVENT_RECONNECTING, args -> { if (listener != null) listener.onReconnecting(args); });
        socket.on(Socket.EVENT_PONG, args -> { if (listener != null) listener.onPong(args); });
    }

    public static SocketClient create(String url, ChannelOptions options) {
        IO.Options opts = new IO.Options();
        opts.forceNew = true;
        opts.reconnection = true;
        opts.transports = new String[]{"websocket"};
        // A null options or a timeout of 0 or less leaves the socket.io client's default connect
        // timeout in place.
        if (options != null && options.connectTimeout > 0) {
            opts.timeout = options.connectTimeout;
        }
        try {
            return new SocketClient(IO.socket(url, opts));
        } catch (URISyntaxException e) {
            // A malformed URL is rethrown unchecked, so callers of create need no try block.
            throw new IllegalArgumentException("bad channel url " + url, e);
        }
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    public void on(String event, Emitter.Listener callback) {
        socket.on(event, callback);
    }

    public void emit(String event, Object data) {
        socket.emit(event, data);
    }

    public void emit(String event, Object data, SocketCallback callback) {
        // The data goes in a one-element array so the callback can be passed as the Ack; the
        // server's ack arguments reach callback.call unchanged.
        socket.emit(event, new Object[]{data}, (Ack) callback::call);
    }

    public void connect() {
        socket.connect();
    }

    public void disconnect() {
        socket.disconnect();
    }

    public boolean isConnected() {
        return socket.connected();
    }

    /**
     * Closes the connection for good and drops every handler.
     */
    public void release() {
        // The listener is cleared and all handlers are removed before disconnecting, so the
        // disconnect event this call raises reaches no listener.
        listener = null;
        socket.off();
        socket.disconnect();
    }

    public interface SocketCallback {
        void call(Object... args);
    }

    public interface SocketListener {
        void onConnect(Object... args);

        void onDisconnect(Object... args);

        void onConnectError(Object... args);

        void onConnectTimeout(Object... args);

        void onReconnect(Object... args);

        void onReconnectFailed();

        void onReconnecting(Object... args);

        void onPong(Object... args);
    }
}
