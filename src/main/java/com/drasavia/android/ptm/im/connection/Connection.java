package com.drasavia.android.ptm.im.connection;

import android.text.TextUtils;
import android.util.Log;

import com.drasavia.android.ptm.base.ServerConfig;
import com.drasavia.android.ptm.im.session.ImRequestErrors;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The IM connection: a TCP socket to {@link ServerConfig#connectHost}:{@link ServerConfig#port},
 * one JSON packet per line each way. Outgoing packets pass the interceptors and a
 * {@link SocketWriter}; a reader thread parses incoming lines, runs the response interceptors and
 * hands each packet to the handler registered for its service code. Nothing but the login packet
 * is sent until the server has accepted the login.
 */
public class Connection {

    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    private final List<ResponseInterceptor> responseInterceptors = new CopyOnWriteArrayList<>();
    private final Map<String, PacketHandler> handlers = new ConcurrentHashMap<>();
    private final List<PacketHandler> packetHandlers = new CopyOnWriteArrayList<>();
    private final List<SessionHandler> sessionHandlers = new CopyOnWriteArrayList<>();
    private final AtomicLong requestIds = new AtomicLong();

    private volatile ConnectionCallback callback;
    private volatile Link current;

    /**
     * One connect attempt: the socket, its writer, the login packet and what waits for answers.
     */
    private static class Link {
        final String owner;
        final Packet login;
        final PacketCallback callback;
        final Map<String, CaptureCallback> pending = new ConcurrentHashMap<>();
        Socket socket;
        SocketWriter writer;
        volatile boolean loggedIn;
        volatile boolean closed;
        volatile boolean closedByUser;

        Link(String owner, Packet login, PacketCallback callback) {
            this.owner = owner;
            this.login = login;
            this.callback = callback;
        }
    }

    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void addInterceptor(ResponseInterceptor interceptor) {
        responseInterceptors.add(interceptor);
    }

    public void registerHandler(String serviceCode, PacketHandler handler) {
        handlers.put(serviceCode, handler);
    }

    public void addSessionHandlers(SessionHandler... handlers) {
        for (SessionHandler handler : handlers) {
            sessionHandlers.add(handler);
        }
    }

    public void addPacketHandlers(PacketHandler... handlers) {
        for (PacketHandler handler : handlers) {
            packetHandlers.add(handler);
        }
    }

    /**
     * True once the server accepted the login, until the socket closes.
     */
    public boolean isConnected() {
        Link link = current;
        return link != null && link.loggedIn && !link.closed;
    }

    /**
     * Connects and logs in: runs {@link PacketCallback#beforeLogin} first (false cancels),
     * opens the socket and sends the login packet, whose data gets the client type. Does nothing
     * while a connection of the same owner is open or being opened; another owner's is closed.
     */
    public synchronized void login(Packet login, String ownerId, int clientType, PacketCallback callback) {
        Link link = current;
        if (link != null && !link.closed && TextUtils.equals(link.owner, ownerId)) {
            return;
        }
        if (link != null) {
            link.closedByUser = true;
            lost(link);
        }
        if (login.getData() instanceof JSONObject) {
            try {
                ((JSONObject) login.getData()).put("clientType", clientType);
            } catch (JSONException ignored) {
            }
        }
        final Link next = new Link(ownerId, login, callback);
        current = next;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connect(next);
                } finally {
                    // whatever ends the attempt, a later send may open a new one
                    lost(next);
                }
            }
        }, "im-connection").start();
    }

    /**
     * Queues a packet on the logged-in connection. Returns false, sending nothing, when there is
     * none.
     */
    public boolean send(Packet packet) {
        Link link = current;
        if (link == null || !link.loggedIn || link.closed) {
            return false;
        }
        link.writer.put(packet);
        return true;
    }

    /**
     * Sends a request whose answer (same service code and extra; a missing extra gets a request
     * id) goes to the callback. Without a connection, or when it closes first, the callback gets
     * a failed result.
     */
    public void send(Packet request, CaptureCallback callback) {
        if (request.getExtra() == null) {
            request.setExtra("req-" + requestIds.incrementAndGet());
        }
        Link link = current;
        if (link != null && link.loggedIn && !link.closed) {
            link.pending.put(keyOf(request), callback);
            if (!link.closed) {
                link.writer.put(request);
                return;
            }
            if (link.pending.remove(keyOf(request)) == null) {
                // the closing thread already failed it
                return;
            }
        }
        callback.onResult(new ErrorInfo(-1, ImRequestErrors.interrupted.getMessage()));
    }

    /**
     * Closes the socket; the callback is not told, since the caller asked for it.
     */
    public void close() {
        Link link = current;
        if (link != null) {
            link.closedByUser = true;
            lost(link);
        }
    }

    /**
     * Called by the writer for each packet: the interceptors run in the order added, and a null
     * from one drops the packet.
     */
    Packet2 prepare(Packet2 packet, SocketWriter writer) {
        for (Interceptor interceptor : interceptors) {
            packet = interceptor.intercept(packet, this);
            if (packet == null) {
                return null;
            }
        }
        return packet;
    }

    void onWriterClosed(SocketClosedEvent event) {
        writerStopped(event);
    }

    void onWriterFailed(SocketClosedEvent event) {
        writerStopped(event);
    }

    private void writerStopped(SocketClosedEvent event) {
        Link link = current;
        if (link != null && link.writer == event.writer) {
            lost(link);
        }
    }

    private void connect(Link link) {
        if (!link.callback.beforeLogin(this, link.login) || link.closed) {
            lost(link);
            return;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ServerConfig.connectHost, ServerConfig.port), CONNECT_TIMEOUT_MILLIS);
        } catch (IOException e) {
            Log.i("IMEngine", "connect failed: " + e.getMessage());
            closeQuietly(socket);
            lost(link);
            return;
        }
        synchronized (this) {
            link.socket = socket;
            link.writer = new SocketWriter(socket, this);
            if (link.closed) {
                closeQuietly(socket);
                return;
            }
        }
        new Thread(link.writer, "im-writer").start();
        link.writer.put(link.login);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                try {
                    receive(link, Packet.parse(line));
                } catch (JSONException e) {
                    Log.i("IMEngine", "bad packet: " + line);
                } catch (RuntimeException e) {
                    // a handler's fault costs its packet, not the connection
                    Log.w("IMEngine", "packet not handled: " + line, e);
                }
            }
        } catch (IOException e) {
            Log.i("IMEngine", "reader end: " + e.getMessage());
        }
        lost(link);
    }

    private void receive(Link link, Packet packet) {
        if (link.closed) {
            return;
        }
        packet.setSession(link.login.getSession());
        Response response = packet;
        for (ResponseInterceptor interceptor : responseInterceptors) {
            response = interceptor.intercept(response, this);
            if (response == null) {
                return;
            }
        }
        if (!link.loggedIn) {
            // before the login is accepted only its answer counts
            if (TextUtils.equals(packet.getServiceCode(), link.login.getServiceCode())) {
                if (packet.isSuccess()) {
                    link.loggedIn = true;
                    for (SessionHandler handler : sessionHandlers) {
                        handler.onSessionStarted(this, link.login.getSession());
                    }
                    link.callback.onLoggedIn(this, link.login);
                } else {
                    lost(link);
                }
            }
            return;
        }
        for (PacketHandler handler : packetHandlers) {
            handler.onPacket(packet, this);
        }
        CaptureCallback waiting = packet.getExtra() == null ? null : link.pending.remove(keyOf(packet));
        if (waiting != null) {
            waiting.onResult(packet);
        }
        PacketHandler handler = handlers.get(String.valueOf(packet.getServiceCode()));
        if (handler != null) {
            handler.onPacket(packet, this);
        }
    }

    /**
     * Ends an attempt once: closes its socket, fails what waits for an answer and tells the
     * callback, unless the close was asked for.
     */
    private void lost(Link link) {
        synchronized (this) {
            if (link.closed) {
                return;
            }
            link.closed = true;
            if (current == link) {
                current = null;
            }
        }
        if (link.writer != null) {
            link.writer.close();
        } else if (link.socket != null) {
            closeQuietly(link.socket);
        }
        List<String> waiting = new ArrayList<>(link.pending.keySet());
        for (String key : waiting) {
            CaptureCallback callback = link.pending.remove(key);
            if (callback != null) {
                callback.onResult(new ErrorInfo(-1, ImRequestErrors.interrupted.getMessage()));
            }
        }
        if (link.loggedIn) {
            for (SessionHandler handler : sessionHandlers) {
                handler.onSessionClosed(this);
            }
        }
        ConnectionCallback callback = this.callback;
        if (callback != null && !link.closedByUser) {
            if (link.loggedIn) {
                callback.onDisconnected(this);
            } else {
                callback.onConnectFailed(this);
            }
        }
    }

    private static String keyOf(Packet2 packet) {
        return packet.getServiceCode() + "#" + packet.getExtra();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
