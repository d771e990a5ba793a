/*
 * Each connect or reconnect closes the previous socket through disconnect, then starts a daemon
 * worker thread. The worker field names the only thread allowed to publish its socket; a replaced
 * thread closes its socket and quits without telling listeners. Listeners hear a successful
 * connect, each join answer, and on failure or end of stream a lost connection with a failed room
 * state.
 */
package com.cytato.scribble.legacy;

import com.cytato.scribble.utils.ScribbleInteractiveListener;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connection to the scribble service: a TCP socket carrying one JSON object per line. After
 * connecting it sends {"cmd":"join","room","role","type","user"}; an answer {"cmd":"join","code":0}
 * means the room was entered. A lost connection is reported and kept down until reconnect.
 */
public class LegacyScribbleClient {
    /**
     * Copy-on-write so worker threads can iterate while listeners are added; a listener already
     * present is not added twice.
     */
    private final List<ScribbleInteractiveListener> listeners = new CopyOnWriteArrayList<>();
    private String host;
    private int port;
    private String roomId;
    private int role;
    private int roomType;
    private int userId;
    private volatile Socket socket;
    /**
     * The socket still connecting, kept so disconnect can close it and end a blocked connect.
     */
    private Socket connecting;
    private Thread worker;

    public void addInteractiveListener(ScribbleInteractiveListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void connect(String host, int port, String roomId, int role, int roomType, int userId) {
        this.host = host;
        this.port = port;
        this.roomId = roomId;
        this.role = role;
        this.roomType = roomType;
        this.userId = userId;
        reconnect();
    }

    public void reconnect() {
        disconnect();
        Thread thread = new Thread(this::run, "scribble-client");
        thread.setDaemon(true);
        synchronized (this) {
            worker = thread;
        }
        thread.start();
    }

    public void disconnect() {
        Socket s;
        Socket pending;
        synchronized (this) {
            worker = null;
            // Fields are swapped out under the lock and the sockets closed after it, so the lock
            // isn't held while they close.
            pending = connecting;
            connecting = null;
            s = socket;
            socket = null;
        }
        if (pending != null) {
            try {
                pending.close();
            } catch (Exception ignored) {
            }
        }
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
            // Leaving is reported only for a fully connected socket; cancelling a pending connect
            // is silent.
            for (ScribbleInteractiveListener listener : listeners) {
                listener.onExitRoomStatus(true);
            }
        }
    }

    private void run() {
        Socket s = new Socket();
        synchronized (this) {
            // A later reconnect or disconnect may have replaced this thread before it got the
            // lock; it then stops without touching shared state.
            if (worker != Thread.currentThread()) {
                return;
            }
            connecting = s;
        }
        try {
            // Ten-second connect timeout; host is the configured URL with scheme, port and path
            // removed, the port comes from connect.
            s.connect(new InetSocketAddress(stripScheme(host), port), 10000);
            synchronized (this) {
                if (worker != Thread.currentThread()) {
                    s.close();
                    // The replaced case goes through the catch with the socket already closed, so
                    // no listener hears of it.
                    throw new java.net.SocketException("connection attempt was superseded");
                }
                connecting = null;
                socket = s;
            }
            for (ScribbleInteractiveListener listener : listeners) {
                listener.onConnectStatus(true, null);
            }
            JSONObject join = new JSONObject().put("cmd", "join").put("room", roomId).put("role", role)
                    .put("type", roomType).put("user", userId);
            OutputStream out = s.getOutputStream();
            out.write((join + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // A line that isn't valid JSON throws and ends the connection through the catch.
                JSONObject message = new JSONObject(line);
                if ("join".equals(message.optString("cmd"))) {
                    // A missing code counts as -1, so only an explicit 0 means entered.
                    boolean entered = message.optInt("code", -1) == 0;
                    for (ScribbleInteractiveListener listener : listeners) {
                        listener.onEnterRoomStatus(entered);
                    }
                }
            }
            // End of stream becomes an exception so it gets the same failure reporting as an I/O
            // error.
            throw new java.io.EOFException("scribble service closed the connection");
        } catch (Exception e) {
            // Reports only for the current connection: this socket was published, or none is and
            // disconnect hasn't closed it.
            if (socket == s || socket == null && !s.isClosed()) {
                socket = null;
                for (ScribbleInteractiveListener listener : listeners) {
                    listener.onConnectStatus(false, e);
                    listener.onEnterRoomStatus(false);
                }
            }
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static String stripScheme(String url) {
        String host = url == null ? "" : url.replaceFirst("^[a-z]+://", "");
        int end = host.indexOf(':') >= 0 ? host.indexOf(':') : host.indexOf('/');
        return end >= 0 ? host.substring(0, end) : host;
    }
}
