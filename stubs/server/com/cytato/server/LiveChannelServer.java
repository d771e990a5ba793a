package com.cytato.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the live-class message channel: a socket.io server (netty-socketio) on the loopback
 * address that keeps rooms. A client authenticates ("authenticate" with a token or code and its
 * user id, answered "authenticated" or "unauthenticated"), joins a room ("join_room", acked with
 * the online count and server time; the others hear "join_room"), and sends "stream" messages that
 * reach one member (targetId) or all the others, acked once taken. Saved messages come back with
 * "history_message"; "cache_message" replays what a member was sent after a given uuid. Leaving or
 * dropping tells the others ("leave_room", "offline"); a second join of the same user makes the
 * server send "force_exit" to the first. Every second each member hears "online_counts" with its
 * room's count.
 */
public class LiveChannelServer {
    private final SocketIOServer server;
    private final int port;
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final ScheduledExecutorService counts = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "online-counts");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A member of a room.
     */
    static class Member {
        final UUID session;
        final String userId;
        final String userName;
        final String role;

        Member(UUID session, String userId, String userName, String role) {
            this.session = session;
            this.userId = userId;
            this.userName = userName;
            this.role = role;
        }
    }

    /**
     * A relayed message: the uuid, what the receivers get, who sent it and to whom ("" = all).
     */
    static class Relayed {
        final String uuid;
        final Map<String, Object> resp;
        final String from;
        final String target;

        Relayed(String uuid, Map<String, Object> resp, String from, String target) {
            this.uuid = uuid;
            this.resp = resp;
            this.from = from;
            this.target = target;
        }
    }

    /**
     * A room: its members and the messages relayed in it (saved ones also serve as history).
     */
    public static class Room {
        final Map<UUID, Member> members = new ConcurrentHashMap<>();
        final List<Relayed> log = new ArrayList<>();
        final List<Relayed> saved = new ArrayList<>();

        public synchronized List<String> memberIds() {
            List<String> ids = new ArrayList<>();
            for (Member member : members.values()) {
                ids.add(member.userId);
            }
            return ids;
        }
    }

    /**
     * Listens on the loopback address; port 0 takes a free port.
     */
    public LiveChannelServer(int port) throws IOException {
        this.port = port != 0 ? port : freePort();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(this.port);
        server = new SocketIOServer(config);
        server.addEventListener("authenticate", Map.class, (client, data, ack) -> authenticate(client, data));
        server.addEventListener("join_room", Map.class, this::join);
        server.addEventListener("leave_room", Map.class, (client, data, ack) -> leave(client, ack, "leave_room"));
        server.addEventListener("stream", Map.class, (client, data, ack) -> relay(client, data, ack, "stream"));
        server.addEventListener("netstate", Map.class, (client, data, ack) -> relay(client, data, ack, "netstate"));
        server.addEventListener("cache_message", Map.class, this::replayCache);
        server.addEventListener("history_message", Map.class, this::history);
        server.addDisconnectListener(client -> leave(client, null, "offline"));
        server.start();
        counts.scheduleAtFixedRate(this::pushOnlineCounts, 1, 1, TimeUnit.SECONDS);
    }

    public int getPort() {
        return port;
    }

    /**
     * The URL clients connect to.
     */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /**
     * A room by id, or null before anyone joined it.
     */
    public Room room(String roomId) {
        return rooms.get(roomId);
    }

    public void stop() {
        counts.shutdownNow();
        server.stop();
    }

    /**
     * Sends every member its room's online count.
     */
    private void pushOnlineCounts() {
        for (Room room : rooms.values()) {
            toOthers(room, null, "online_counts", map("onlinecounts", room.members.size()));
        }
    }

    private void authenticate(SocketIOClient client, Map<?, ?> data) {
        String token = string(data, "token");
        String code = string(data, "code");
        String userId = string(data, "userid");
        String room = string(data, "room");
        if ((token.isEmpty() && code.isEmpty()) || userId.isEmpty() || room.isEmpty()) {
            client.sendEvent("unauthenticated", map("msg", "token or code, userid and room are required"));
            return;
        }
        client.set("userId", userId);
        client.set("authRoom", room);
        client.sendEvent("authenticated", map("userid", userId));
    }

    private void join(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        String userId = client.get("userId");
        String roomId = string(data, "room");
        if (userId == null || !userId.equals(string(data, "userid")) || !roomId.equals(client.get("authRoom"))) {
            ack.sendAckData(map("code", 1, "msg", "not authenticated"));
            return;
        }
        Room room = rooms.computeIfAbsent(roomId, k -> new Room());
        synchronized (room) {
            for (Member old : new ArrayList<>(room.members.values())) {
                if (old.userId.equals(userId) && !old.session.equals(client.getSessionId())) {
                    room.members.remove(old.session);
                    SocketIOClient oldClient = server.getClient(old.session);
                    if (oldClient != null) {
                        oldClient.del("room");
                        oldClient.sendEvent("force_exit", map("userid", userId));
                    }
                }
            }
            room.members.put(client.getSessionId(), new Member(client.getSessionId(), userId,
                    string(data, "username"), string(data, "role")));
        }
        client.set("room", roomId);
        ack.sendAckData(map("code", 0, "data", roomState(room)));
        toOthers(room, client, "join_room", map("userId", userId, "userName", string(data, "username"),
                "role", string(data, "role"), "onlinecounts", room.members.size()));
    }

    private void leave(SocketIOClient client, AckRequest ack, String event) {
        String roomId = client.get("room");
        Room room = roomId == null ? null : rooms.get(roomId);
        if (room == null) {
            if (ack != null) {
                ack.sendAckData(map("code", 1, "msg", "not in a room"));
            }
            return;
        }
        Member member = room.members.remove(client.getSessionId());
        client.del("room");
        if (ack != null) {
            ack.sendAckData(map("code", 0, "data", roomState(room)));
        }
        if (member != null) {
            toOthers(room, client, event, map("userId", member.userId, "onlinecounts", room.members.size()));
        }
    }

    /**
     * Relays a stream or netstate message of a member to its target, or to all other members.
     */
    private void relay(SocketIOClient client, Map<?, ?> data, AckRequest ack, String event) {
        String roomId = client.get("room");
        Room room = roomId == null ? null : rooms.get(roomId);
        Member sender = room == null ? null : room.members.get(client.getSessionId());
        if (sender == null) {
            if (ack.isAckRequested()) {
                ack.sendAckData(map("code", 1, "msg", "not in a room"));
            }
            return;
        }
        String uuid = string(data, "uuid");
        String target = string(data, "targetId");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uuid", uuid);
        out.put("index", data.get("index"));
        out.put("message", string(data, "message"));
        out.put(event.equals("netstate") ? "mtype" : "type", string(data, "type"));
        out.put("unixTime", String.valueOf(System.currentTimeMillis()));
        out.put("cache", false);
        out.put("from", sender.userId);
        if (event.equals("stream")) {
            Relayed relayed = new Relayed(uuid, out, sender.userId, target);
            synchronized (room) {
                room.log.add(relayed);
                if ("1".equals(string(data, "save"))) {
                    room.saved.add(relayed);
                }
            }
        }
        if (ack.isAckRequested()) {
            ack.sendAckData(map("code", 0, "data", map("uuid", uuid)));
        }
        for (Member member : room.members.values()) {
            if (member.session.equals(client.getSessionId())) {
                continue;
            }
            if (target.isEmpty() || target.equals(member.userId)) {
                SocketIOClient receiver = server.getClient(member.session);
                if (receiver != null) {
                    receiver.sendEvent(event, out);
                }
            }
        }
    }

    /**
     * Sends again, marked as cache, the messages this member was sent after the given uuid (all of
     * them when the uuid is unknown), then acks.
     */
    private void replayCache(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        String roomId = client.get("room");
        String userId = client.get("userId");
        Room room = roomId == null ? null : rooms.get(roomId);
        if (room != null && userId != null) {
            List<Relayed> log;
            synchronized (room) {
                log = new ArrayList<>(room.log);
            }
            String after = string(data, "uuid");
            int start = 0;
            for (int i = 0; i < log.size(); i++) {
                if (log.get(i).uuid.equals(after)) {
                    start = i + 1;
                }
            }
            for (Relayed relayed : log.subList(start, log.size())) {
                if (!relayed.from.equals(userId) && (relayed.target.isEmpty() || relayed.target.equals(userId))) {
                    Map<String, Object> copy = new LinkedHashMap<>(relayed.resp);
                    copy.put("cache", true);
                    client.sendEvent("stream", copy);
                }
            }
        }
        ack.sendAckData(map("code", 0));
    }

    /**
     * Answers the room's saved messages, each as the JSON text a receiver got.
     */
    private void history(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        String roomId = client.get("room");
        Room room = roomId == null ? null : rooms.get(roomId);
        List<String> list = new ArrayList<>();
        if (room != null) {
            synchronized (room) {
                for (Relayed relayed : room.saved) {
                    list.add(new com.google.gson.Gson().toJson(relayed.resp));
                }
            }
        }
        ack.sendAckData(map("code", 0, "data", map("history_list", list)));
    }

    /**
     * Sends the event to the room's members other than except (to all of them when it is null).
     */
    private void toOthers(Room room, SocketIOClient except, String event, Map<String, Object> data) {
        for (Member member : room.members.values()) {
            if (except == null || !member.session.equals(except.getSessionId())) {
                SocketIOClient other = server.getClient(member.session);
                if (other != null) {
                    other.sendEvent(event, data);
                }
            }
        }
    }

    private static Map<String, Object> roomState(Room room) {
        return map("onlineCounts", room.members.size(), "unixTime", String.valueOf(System.currentTimeMillis()));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String string(Map<?, ?> data, String key) {
        Object value = data == null ? null : data.get(key);
        return value == null ? "" : Objects.toString(value);
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
