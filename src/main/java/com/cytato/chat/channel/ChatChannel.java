/*
 * Keeps one socket.io client for the class chat room and turns its traffic into (event name,
 * payload string) calls on listeners. The constructor routes the nine server events and the
 * disconnect and reconnect signals into dispatch. join stores the user and either sends the join
 * request now or connects, after which the connect handler sends it. Only listeners added under
 * "custom_event" are ever called, for every event; a list kept under any other name is never read.
 * sendMessage, pause and release all act on the same socket.
 */
package com.cytato.chat.channel;

import com.cytato.chat.channel.model.ChatListener;
import com.cytato.chat.channel.model.ChatUserInfo;
import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.msgchannel.ChannelOptions;
import com.cytato.msgchannel.SocketClient;
import com.cytato.msgchannel.model.MessageResult;
import com.cytato.msgchannel.model.StreamMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class's chat room on the chat server (socket.io). Server events reach the listeners added
 * under "custom_event" as (event name, JSON payload); the own join's answer comes as
 * "slef_join_room", a lost connection as "disconnected" and a new one as "reconnect".
 */
public class ChatChannel {
    private static final String[] EVENTS = {"join_room", "leave_room", "message", "notice", "offline",
            "history_message", "get_notice", "unspeak", "unspeak_list"};
    private final SocketClient socket;
    private final Map<String, List<ChatListener>> listeners = new ConcurrentHashMap<>();
    private ChatUserInfo user;

    ChatChannel(String host) {
        socket = SocketClient.create(host, new ChannelOptions());
        for (String event : EVENTS) {
            // The event name is captured per loop pass, so each handler reports the name it was
            // registered under, with the first argument's text as payload.
            socket.on(event, args -> dispatch(event, payload(args)));
        }
        socket.setListener(new SocketClient.SocketListener() {
            @Override
            public void onConnect(Object... args) {
                // Rejoins on every connect the client reports once join has stored a user; before
                // that, connecting sends nothing.
                if (user != null) {
                    sendJoin();
                }
            }

            @Override
            public void onDisconnect(Object... args) {
                dispatch("disconnected", "");
            }

            @Override
            public void onConnectError(Object... args) {
            }

            @Override
            public void onConnectTimeout(Object... args) {
            }

            @Override
            public void onReconnect(Object... args) {
                dispatch("reconnect", "");
            }

            @Override
            public void onReconnectFailed() {
            }

            @Override
            public void onReconnecting(Object... args) {
            }

            @Override
            public void onPong(Object... args) {
            }
        });
    }

    public void addEventListener(String name, ChatListener listener) {
        // Copy-on-write lists let dispatch iterate while another thread adds a listener, without a
        // ConcurrentModificationException.
        listeners.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /**
     * Joins the chat room as the user; connects first when needed.
     */
    public void join(ChatUserInfo user) {
        this.user = user;
        if (socket.isConnected()) {
            sendJoin();
        } else {
            socket.connect();
        }
    }

    /**
     * Sends a chat message; the callback gets code 0 once the server took it, 1 otherwise.
     */
    public void sendMessage(String content, StreamMessage.Callback callback) {
        MessageResult result = new MessageResult();
        // Fails fast with code 1 when not connected, and calls the callback synchronously on the
        // caller's thread rather than on a socket thread.
        if (!socket.isConnected()) {
            result.setCode(1);
            result.setMsg("chat not connected");
            callback.call(result);
            return;
        }
        try {
            socket.emit("message", new JSONObject().put("content", content), args -> {
                JSONObject ack = args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : null;
                // Success needs an acknowledgement whose first argument is a JSON object with code
                // 0, and a missing code counts as 1. For example, {"msg":"ok"} gives code 1 with
                // msg "ok".
                result.setCode(ack != null && ack.optInt("code", 1) == 0 ? 0 : 1);
                result.setMsg(ack == null ? "no answer" : ack.optString("msg"));
                callback.call(result);
            });
        } catch (JSONException e) {
            result.setCode(1);
            result.setMsg(e.getMessage());
            callback.call(result);
        }
    }

    /**
     * Leaves the connection; join connects again.
     */
    public void pause() {
        socket.disconnect();
    }

    void release() {
        // With the map cleared, events that arrive while or after the socket is released reach no
        // listener.
        listeners.clear();
        socket.release();
    }

    private void sendJoin() {
        try {
            // The join payload is the stored user turned into JSON text and parsed back. If that
            // text is not a JSON object, the join is skipped silently and no slef_join_room event
            // follows.
            socket.emit("join_room", new JSONObject(JsonSerializer.toJson(user)),
                    args -> dispatch("slef_join_room", payload(args)));
        } catch (JSONException ignored) {
        }
    }

    private void dispatch(String event, String data) {
        List<ChatListener> list = listeners.get("custom_event");
        if (list != null) {
            for (ChatListener listener : list) {
                listener.onEvent(event, data);
            }
        }
    }

    private static String payload(Object... args) {
        // Returns the empty string for no arguments or a null first argument. Otherwise it is the
        // first argument's toString, so a JSONObject arrives as its JSON text.
        return args != null && args.length > 0 && args[0] != null ? args[0].toString() : "";
    }
}
