/*
 * Stand-in for the IM server: TCP on loopback, one JSON packet per line, relays messages between
 * users.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the IM server: TCP on the loopback address, one JSON object per line each way.
 * Clients send {"auth": imToken, "request": {"serviceCode", "data", "extra"}}; the server answers
 * {"serviceCode", "code", "message", "data", "extra"} (code 0 is success, extra echoes the
 * request's) and pushes msg_receive, msg_read_receipt, sys_notify and msg_sys_notify to logged-in
 * connections.
 * A connection must first log in ("login") with the IM token of an account that has a login
 * session; a packet whose auth has none is answered with 30000118.
 */
public class ImServer {

    public static final int CODE_SESSION_EXPIRED = 30000118;
    public static final int CODE_NOT_MEMBER = 1013;
    public static final int CODE_BAD_REQUEST = 400;
    /**
     * contentType of the msg_sys_notify that tells a member a group session's chatType and tags.
     */
    public static final int CONTENT_SESSION_STATE = 3008;
    public static final String SESSION_STATE_NOTICE = "已进入群聊";

    private final Accounts accounts;
    private final ImStore store;
    private final ServerSocket serverSocket;
    private final Set<Client> clients = new CopyOnWriteArraySet<>();

    /**
     * One connection; user is set once it logged in.
     */
    private class Client {
        final Socket socket;
        final OutputStream out;
        volatile String user;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void write(JsonObject packet) {
            try {
                out.write((packet.toString().replace("\n", "<br/>") + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Listens on the loopback address; port 0 takes any free port.
     */
    public ImServer(Accounts accounts, ImStore store, int port) throws IOException {
        this.accounts = accounts;
        this.store = store;
        this.serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::accept, "im-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Client client : clients) {
            client.close();
        }
    }

    /**
     * True while the user has a logged-in connection.
     */
    public boolean isOnline(String user) {
        return !connectionsOf(user).isEmpty();
    }

    /**
     * Closes the user's connections, as a lost network would.
     */
    public void drop(String user) {
        for (Client client : connectionsOf(user)) {
            client.close();
        }
    }

    /**
     * Sends a packet to every connection of the user; returns how many got it.
     */
    public int push(String user, String serviceCode, JsonElement data) {
        List<Client> targets = connectionsOf(user);
        for (Client client : targets) {
            client.write(packet(serviceCode, 0, null, data, null));
        }
        return targets.size();
    }

    /**
     * Sends a sys_notify {notifyType, content} to the user, e.g. 30000118 when its login expired.
     */
    public int sysNotify(String user, int notifyType, String content) {
        JsonObject data = new JsonObject();
        data.addProperty("notifyType", notifyType);
        data.addProperty("content", content);
        return push(user, "sys_notify", data);
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                Thread reader = new Thread(() -> read(client), "im-stand-in-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void read(Client client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JsonObject request;
                try {
                    JsonObject envelope = JsonParser.parseString(line).getAsJsonObject();
                    request = envelope.getAsJsonObject("request");
                    request.addProperty("auth", string(envelope, "auth"));
                } catch (RuntimeException e) {
                    client.write(packet(null, CODE_BAD_REQUEST, "bad packet", null, null));
                    continue;
                }
                handle(client, request);
            }
        } catch (IOException ignored) {
        } finally {
            client.close();
        }
    }

    private void handle(Client client, JsonObject request) {
        String code = string(request, "serviceCode");
        JsonElement extra = request.get("extra");
        String auth = string(request, "auth");
        if (auth == null || !accounts.isLoggedIn(auth)) {
            client.write(packet(code, CODE_SESSION_EXPIRED, "登录已过期，请重新登录", null, extra));
            if (client.user == null) {
                client.close();
            }
            return;
        }
        if ("login".equals(code)) {
            client.user = auth;
            JsonObject data = new JsonObject();
            data.addProperty("userToken", auth);
            client.write(packet(code, 0, null, data, extra));
            return;
        }
        if (client.user == null || !client.user.equals(auth)) {
            client.write(packet(code, CODE_SESSION_EXPIRED, "未登录", null, extra));
            return;
        }
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        switch (String.valueOf(code)) {
            case "msg_send":
            case "msg_at":
                send(client, code, data, extra);
                break;
            case "msg_read_receipt":
                read(client, data);
                break;
            case "pull_all_session":
                client.write(packet(code, 0, null, store.after(client.user, longOf(data, "maxUserMsgId"), Integer.MAX_VALUE), extra));
                break;
            case "msg_revoke":
                revoke(client, code, data, extra);
                break;
            case "msg_media_status":
                boolean set = store.setMediaStatus(client.user, string(data, "sessionKey"), longOf(data, "userMsgId"), (int) longOf(data, "mediaStatus"));
                client.write(packet(code, set ? 0 : CODE_BAD_REQUEST, set ? null : "消息不存在", null, extra));
                break;
            default:
                client.write(packet(code, CODE_BAD_REQUEST, "unknown service code", null, extra));
        }
    }

    /**
     * Stores the message, answers the sender with its ids and pushes it to every other
     * connection of the session's members. A group message that is the first of its session the
     * sender got is followed by msg_sys_notify 3008 to the sender, with the session's tags.
     */
    private void send(Client client, String code, JsonObject data, JsonElement extra) {
        ImStore.Session session = store.session(string(data, "sessionKey"));
        if (session == null || !session.members.contains(client.user) || string(data, "appMsgId") == null) {
            client.write(packet(code, CODE_NOT_MEMBER, "不在该会话中", null, extra));
            return;
        }
        ImStore.Message message = store.send(session, client.user, string(data, "appMsgId"), ImStore.MSG_USER,
                (int) longOf(data, "contentType"), string(data, "content"));
        ImStore.Copy own = store.copyOf(message, client.user);
        JsonObject ack = new JsonObject();
        ack.addProperty("userMsgId", own.userMsgId);
        ack.addProperty("sessionMsgId", message.sessionMsgId);
        ack.addProperty("gmtCreate", message.gmtCreate);
        client.write(packet(code, 0, null, ack, extra));
        if (session.chatType == ImStore.CHAT_GROUP && store.firstOfSession(own)) {
            // nothing of the group reached the sender before: tell it the session's kind, in a
            // notice the app shows in the chat as it shows every system message
            JsonObject state = store.toJson(own);
            state.addProperty("appMsgId", "session-state-" + message.appMsgId);
            state.addProperty("msgType", ImStore.MSG_SYSTEM);
            state.addProperty("contentType", CONTENT_SESSION_STATE);
            state.addProperty("content", SESSION_STATE_NOTICE);
            push(client.user, "msg_sys_notify", state);
        }
        for (String member : session.members) {
            JsonObject copy = store.toJson(store.copyOf(message, member));
            for (Client other : connectionsOf(member)) {
                if (other != client) {
                    other.write(packet("msg_receive", 0, null, copy, null));
                }
            }
        }
    }

    /**
     * Marks the reader's copies read, tells the senders up to where their messages are read
     * (msg_read_receipt, then sys_notify 1002 for an open chat) and the reader's connections
     * what it read (sys_notify 1002).
     */
    private void read(Client client, JsonObject data) {
        String sessionKey = string(data, "sessionKey");
        long maxUserMsgId = longOf(data, "maxUserMsgId");
        List<ImStore.Message> read = store.read(client.user, sessionKey, maxUserMsgId);
        List<String> senders = new ArrayList<>();
        for (ImStore.Message message : read) {
            if (!senders.contains(message.sender)) {
                senders.add(message.sender);
            }
        }
        for (String sender : senders) {
            long max = 0;
            for (ImStore.Message message : read) {
                if (message.sender.equals(sender) && message.unreadBy.isEmpty()) {
                    max = Math.max(max, store.copyOf(message, sender).userMsgId);
                }
            }
            if (max > 0) {
                JsonObject receipt = new JsonObject();
                receipt.addProperty("sessionKey", sessionKey);
                receipt.addProperty("maxUserMsgId", max);
                for (Client target : connectionsOf(sender)) {
                    target.write(packet("msg_read_receipt", 0, null, receipt, receipt));
                }
                push(sender, "sys_notify", readNotify(sessionKey, max));
            }
        }
        push(client.user, "sys_notify", readNotify(sessionKey, maxUserMsgId));
    }

    /**
     * sys_notify 1002: the session's messages are read up to the user message id.
     */
    private static JsonObject readNotify(String sessionKey, long maxUserMsgId) {
        JsonObject notify = new JsonObject();
        notify.addProperty("notifyType", 1002);
        notify.addProperty("sessionKey", sessionKey);
        notify.addProperty("maxUserMsgId", maxUserMsgId);
        notify.addProperty("modifyTime", System.currentTimeMillis());
        return notify;
    }

    /**
     * Revokes the sender's message and tells every member's connections (sys_notify 1001).
     */
    private void revoke(Client client, String code, JsonObject data, JsonElement extra) {
        ImStore.Message message = store.revoke(client.user, string(data, "sessionKey"), longOf(data, "sessionMsgId"));
        if (message == null) {
            client.write(packet(code, CODE_BAD_REQUEST, "消息不存在", null, extra));
            return;
        }
        client.write(packet(code, 0, null, null, extra));
        JsonObject notify = new JsonObject();
        notify.addProperty("notifyType", 1001);
        notify.addProperty("sessionKey", message.session.key);
        notify.addProperty("sessionMsgId", message.sessionMsgId);
        notify.addProperty("msgType", message.msgType);
        notify.addProperty("contentType", message.contentType);
        notify.addProperty("content", message.content);
        notify.addProperty("modifyTime", message.gmtModified);
        for (String member : message.session.members) {
            push(member, "sys_notify", notify);
        }
    }

    private List<Client> connectionsOf(String user) {
        List<Client> result = new ArrayList<>();
        for (Client client : clients) {
            if (user.equals(client.user)) {
                result.add(client);
            }
        }
        return result;
    }

    private static JsonObject packet(String serviceCode, int code, String message, JsonElement data, JsonElement extra) {
        JsonObject packet = new JsonObject();
        packet.addProperty("serviceCode", serviceCode);
        packet.addProperty("code", code);
        if (message != null) {
            packet.addProperty("message", message);
        }
        if (data != null) {
            packet.add("data", data);
        }
        if (extra != null && !extra.isJsonNull()) {
            packet.add("extra", extra);
        }
        return packet;
    }

    static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static long longOf(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
