/*
 * Keeps one socket session to a room: it authenticates, joins the room, receives pushed messages
 * and sends stream messages that wait for a server ack. Socket callbacks and server events are
 * passed to runInBackground tasks. Those tasks update the shared state (state, joined,
 * fetchingCache, the dedup map and the pending queue) and then notify ChannelCallback objects and
 * EventListeners. Most user-facing events reach listeners of the channel_notify name as small JSON
 * strings with an api field. The expected order is joinRoom, then connect or authenticate, then
 * the authenticated event emits join_room, whose ack sets IN_ROOM; after a reconnect the channel
 * fetches cached messages and history and resends queued streams.
 */
package com.cytato.msgchannel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.commonutils.time.TimeUtils;
import com.cytato.logger.core.Logger;
import com.cytato.msgchannel.model.MessageAck;
import com.cytato.msgchannel.model.MessageContent;
import com.cytato.msgchannel.model.MessageResp;
import com.cytato.msgchannel.model.MessageResult;
import com.cytato.msgchannel.model.RoomMsg;
import com.cytato.msgchannel.model.StreamMessage;
import com.cytato.msgchannel.model.UserInfo;
import com.cytato.msgchannel.report.ChannelReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.emitter.Emitter;

/**
 * 消息通道，接收服务器推送的消息
 *
 */
public class MessageChannel {
    /**
     * Event name under which listeners get the JSON notifications this class builds, such as
     * connectstate, startclass, onlinecount, teacherstate and forceexit.
     */
    private static final String NOTIFY_EVENT = "channel_notify";

    /**
     * Receives socket lifecycle callbacks; each one only posts a task through runInBackground, so
     * the channel's fields are changed inside those tasks rather than in the socket's own
     * callback.
     */
    private final SocketClient.SocketListener socketListener = new SocketClient.SocketListener() {
        @Override
        public void onConnect(Object... args) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    sendAuthenticate();
                }
            });
        }

        @Override
        public void onDisconnect(final Object... args) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    log(tag, "disconnect -> " + payloadToString(args));
                    // Only a drop that happens while in the room is reported. The state then
                    // becomes DISCONNECT, so sendStream queues messages and throws until a rejoin.
                    if (state == ChannelState.IN_ROOM) {
                        ChannelReporter.get().reportDisconnect(userInfo.getUserId(),
                                userInfo.getClassInfo().getClassUUID(),
                                userInfo.getClassInfo().getInstitutionID());
                    }

                    state = ChannelState.DISCONNECT;
                    dispatchEvent(NOTIFY_EVENT, "{\"api\":\"connectstate\",\"type\":\"disconnect\"}");

                    // 通道已重置时走单独的回调
                    if (closed) {
                        // closed is set only by reset, so after a reset every later disconnect
                        // goes to onClosed instead of onDisconnected.
                        if (null != callbacks) {
                            for (ChannelCallback callback : callbacks) {
                                callback.onClosed();
                            }
                        }
                    } else {
                        if (null != callbacks) {
                            for (ChannelCallback callback : callbacks) {
                                callback.onDisconnected();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onConnectError(final Object... args) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    final String error = payloadToString(args);
                    onSocketConnectError(error);
                }
            });
        }

        @Override
        public void onConnectTimeout(final Object... args) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    log(tag, "connect timeout -> " + payloadToString(args));

                    if (null != callbacks) {
                        MessageResult result = new MessageResult();
                        // Code 2 marks a timeout, while a connect error reports code 1 through
                        // onSocketConnectError.
                        result.setCode(2);
                        result.setMsg("连接超时");
                        for (ChannelCallback callback : callbacks) {
                            callback.onConnectFailed(result);
                        }
                    }
                }
            });
        }

        @Override
        public void onReconnect(final Object... args) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    // A reconnect goes through onSocketConnect, which restores the room state and
                    // replays messages only when a room was joined before.
                    onSocketConnect(args);
                }
            });
        }

        @Override
        public void onReconnectFailed() {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (null != callbacks) {
                        for (ChannelCallback callback : callbacks) {
                            callback.onReconnectFailed();
                        }
                    }
                }
            });
        }

        @Override
        public void onReconnecting(final Object... args) {
            runInBackground(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onPong(final Object... args) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Only Long payloads are kept; each pong adds one value to unixTimes, which
                    // keeps growing until clearUnixTimes is called.
                    if (args != null && args.length > 0) {
                        if (args[0] instanceof Long) {
                            unixTimes.add((Long) args[0]);
                        }
                    }
                }
            });
        }
    };

    /**
     * Created lazily by addCallback, so every loop over it checks for null first.
     */
    private List<ChannelCallback> callbacks;

    private SocketClient socket;

    private MessageHandler handler;

    // 当前的消息通道连接状态
    private ChannelState state;

    // 标记暂时是否加入成功过房间, 如果为true说明已经加入，则连接成功后去执行唯一的 requestcache
    private boolean joined;

    private String tag = "Message Channel";

    private String token;

    private UserInfo userInfo;

    /**
     * True from the cache_message request until its ack; during that time onMessageReceived
     * buffers non-cache messages in cachedMessages.
     */
    private boolean fetchingCache;

    /**
     * Uuid of the last message accepted by onMessageReceived, sent with cache_message after a
     * rejoin.
     */
    private String cachedUuid;

    /**
     * Counter shared by sendStream and sendNetState through buildMessageUuid; it only grows within
     * one instance.
     */
    private long messageIndex;

    /**
     * Delay in milliseconds between checks of unacknowledged streams: 30 seconds unless the
     * options give a positive value.
     */
    private long heartbeatInterval = 30000L;

    /**
     * How long, in milliseconds, seen uuids are remembered: 180000 ms, three minutes, unless
     * overridden.
     */
    private long dedupWindow = 180000L;

    private int maxRetry = 5;

    private boolean closed;

    // 事件监听器
    private Map<String, LinkedList<EventListener>> eventListeners = new HashMap<>();


    /**
     * Streams waiting for an ack, in send order. checkStreamAcks completes them from the head, and
     * resendPendingStreams sends them again after a rejoin.
     */
    private ConcurrentLinkedQueue<StreamMessage> pendingStreams = new ConcurrentLinkedQueue<>();

    private LinkedList<MessageResp> cachedMessages = new LinkedList<>(); // 请求缓存消息期间收到的消息

    /**
     * Maps each accepted message uuid to its server unixtime string. It drops duplicates arriving
     * through the cache, history and live pushes.
     */
    private Map<String, String> seenUuids = new HashMap<>();

    /**
     * Server times taken from pong replies, exposed live through getUnixTimes.
     */
    private List<Long> unixTimes = new ArrayList<>();

    /**
     * The socket and handler are created before the listeners are registered. Only positive option
     * values replace the defaults, and a null option keeps all of them.
     */
    public MessageChannel(String serverUrl, ChannelOptions option) {
        socket = SocketClient.create(serverUrl, option);
        handler = new MessageHandler(this);
        if (null != option) {
            if (option.dedupWindow > 0) {
                dedupWindow = option.dedupWindow;
            }

            if (option.heartbeatInterval > 0) {
                heartbeatInterval = option.heartbeatInterval;
            }
        }

        registerSocketEvents();
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Each server event gets its own SocketAckCallback, which runs the matching handler in
     * dispatchSocketEvent and then passes the raw JSON to listeners registered under that event
     * name.
     */
    private void registerSocketEvents() {
        socket.setListener(socketListener);
        socket.on("authenticated", createAckCallback("authenticated"));
        socket.on("unauthenticated", createAckCallback("unauthenticated"));

        socket.on("join_room", createAckCallback("join_room"));
        socket.on("leave_room", createAckCallback("leave_room"));

        socket.on("offline", createAckCallback("offline"));
        socket.on("stream", createAckCallback("stream"));
        socket.on("netstate", createAckCallback("netstate"));
        socket.on("online_counts", createAckCallback("online_counts"));
        socket.on("force_exit", createAckCallback("force_exit"));
        socket.on("streamservicetype", createAckCallback("streamservicetype"));
        socket.on("award",createAckCallback("award"));
    }

    /**
     * Runs on each heartbeat and after each stream ack. Acked messages are completed only from the
     * head of the queue, so callbacks fire in send order. A message fails with code 1 only when
     * its timeout has passed and no retries are left: with timeout 5000, post time 10000 and retry
     * 0, at time 15001 it is removed with code 1. While the queue is non-empty the heartbeat is
     * scheduled again, so the checks stop on the first run that finds it empty.
     */
    private void checkStreamAcks() {
        if (pendingStreams.isEmpty()) {
            return;
        }

        Iterator<StreamMessage> iterator = pendingStreams.iterator();
        MessageResult result = new MessageResult();
        result.setCode(0);
        int index = 0;
        while (iterator.hasNext()) {
            StreamMessage message = iterator.next();
            if (message.isAck()) {
                // 只处理队首已确认的消息
                if (index != 0) {
                    // An acked message behind an unacked one waits. For a queue of pending A then
                    // acked B, B stays until A is acked or expires.
                    break;
                }
                if (null != message.getCallback()) {
                    message.getCallback().call(result);
                }
                iterator.remove();
                // index goes back to 0 through the index++ below, so an acknowledged message
                // right behind the removed head is completed in the same pass.
                index = -1;
            } else if (System.currentTimeMillis() - message.getPostTime() > message.getTimeout()
                    && message.getRetryCount() <= 0) {
                result.setCode(1);
                if (null != message.getCallback()) {
                    message.getCallback().call(result);
                }
                iterator.remove();
            }
            index++;
        }

        scheduleHeartbeat();
    }

    /**
     * 添加事件回调
     *
     * @param name
     * @param listener
     */
    public void addEventListener(String name, EventListener listener) {
        // Listeners are kept per name in add order and duplicates are allowed, so adding the same
        // listener twice makes it run twice.
        LinkedList<EventListener> listeners = eventListeners.get(name);
        if (null == listeners) {
            listeners = new LinkedList<>();
            eventListeners.put(name, listeners);
        }
        listeners.add(listener);
    }

    /**
     * 移除事件回调
     *
     * @param name
     * @param listener
     */
    public void removeEventListener(String name, EventListener listener) {
        // Only the first entry that is the same instance is removed, and an emptied list stays in
        // the map.
        LinkedList<EventListener> listeners = eventListeners.get(name);
        if (null != listeners) {
            Iterator<EventListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                if (listener == iterator.next()) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * 分发事件
     *
     * @param api 接口名
     * @param str json 字符串
     */
    private void dispatchEvent(String api, String str) {
        // Listeners run in add order on the caller's thread; names with no listeners are ignored.
        LinkedList<EventListener> callbacks = eventListeners.get(api);
        if (null != callbacks) {
            for (EventListener callback : callbacks) {
                callback.onEvent(str);
            }
        }
    }

    private SocketAckCallback createAckCallback(String eventName) {
        return new SocketAckCallback(eventName);
    }

    /**
     * Reached on reconnect. When a room was joined before, the state becomes IN_ROOM at once,
     * without waiting for a join_room ack, and cached messages, history and queued streams are
     * requested or resent.
     */
    private void onSocketConnect(Object[] args) {
        ChannelReporter.get().reportJoin(userInfo, 2);
        if (joined) {
            state = ChannelState.IN_ROOM;

            requestCachedMessages();
            requestHistoryMessages();
            resendPendingStreams();
            dispatchEvent(NOTIFY_EVENT, "{\"api\":\"connectstate\",\"type\":\"connect\"}");
            scheduleHeartbeat();
        }

        if (callbacks != null) {
            int failCustomerCount = 0;
            if (args != null && args.length > 0) {
                // The first reconnect argument is read as the count passed to onReconnected; with
                // no arguments the count stays 0.
                failCustomerCount = (int) args[0];
            }
            for (ChannelCallback callback : callbacks) {
                callback.onReconnected(failCustomerCount);
            }
        }
    }

    /**
     * Shared by the connect-error path: it reports the failed join with 1001, then gives callbacks
     * code 1 with a message.
     */
    private void onSocketConnectError(String error) {
        log(tag, "connect error -> " + error);
        ChannelReporter.get().reportJoinResult(userInfo, 1, 1001);
        if (null != callbacks) {
            MessageResult result = new MessageResult();
            result.setCode(1);
            result.setMsg("连接失败");
            for (ChannelCallback callback : callbacks) {
                callback.onConnectFailed(result);
            }
        }
    }

    /**
     * Lifecycle callbacks, delivered from runInBackground tasks on the main thread.
     */
    public interface ChannelCallback {
        /**
         * 消息通道 socket 重连后的回调
         */
        void onReconnected(int failCustomerCount);

        /**
         * 加入房间结果的回调
         *
         * @param result
         */
        void onJoinRoomResult(MessageResult result);

        /**
         * 消息通道 socket 连接断开的回调
         */
        void onDisconnected();

        /**
         * 消息通道重置后 socket 连接断开的回调
         */
        void onClosed();

        /**
         * 离开房间的回调
         */
        void onLeaveRoomResult(MessageResult result);

        void onReconnectFailed();

        /**
         * 消息通道 socket 连接失败或超时的回调
         */
        void onConnectFailed(MessageResult result);

        /**
         * 消息通道认证失败的回调
         */
        void onAuthenticateFailed(MessageResult result);
    }

    /**
     * Empty implementations of every ChannelCallback method, so a caller can override only the
     * ones it needs.
     */
    public static class CallbackAdapter implements ChannelCallback {
        @Override
        public void onReconnected(int failCustomerCount) {

        }

        @Override
        public void onJoinRoomResult(MessageResult result) {

        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onLeaveRoomResult(MessageResult result) {

        }

        @Override
        public void onReconnectFailed() {

        }

        @Override
        public void onConnectFailed(MessageResult result) {

        }

        @Override
        public void onAuthenticateFailed(MessageResult result) {

        }
    }

    /**
     * For socket event names the data is the payload JSON or an empty string; for channel_notify
     * it is the JSON built by this class.
     */
    public interface EventListener {
        void onEvent(String data);
    }

    /**
     * Sends authenticate with a token or, if there is none, a code; the server replies with
     * authenticated or unauthenticated. With no userInfo nothing is sent.
     */
    private void sendAuthenticate() {
        if (joined) {
            ChannelReporter.get().reportJoin(userInfo, 2);
        }

        if (null == userInfo) {
            return;
        }

        try {
            JSONObject payload = new JSONObject();
            String token = userInfo.getUserToken();
            String code = userInfo.getUserCode();
            // When isZhiboyun is true and a token exists, the token is sent as Bearer plus the
            // token. The code is used only when the token is empty.
            if (userInfo.getClassInfo().isZhiboyun() && !TextUtils.isEmpty(token)) {
                token = "Bearer " + token;
            }
            if (!TextUtils.isEmpty(token)) {
                payload.put("token", token);
            } else if (!TextUtils.isEmpty(code)) {
                payload.put("code", code);
            } else {
                log(tag, "user info token and code is null");
            }

            // room and room_id both carry the class uuid.
            payload.put("room", userInfo.getClassInfo().getClassUUID());
            payload.put("instid", userInfo.getClassInfo().getInstitutionID());
            payload.put("userid", userInfo.getUserId());
            payload.put("room_id", userInfo.getClassInfo().getClassUUID());
            log(tag, payload.toString());

            socket.emit("authenticate", payload);
        } catch (JSONException e) {
            e.printStackTrace();
            log(tag, "param error");
            log(tag, Logger.getStackTraceString(e));
        }
    }

    /**
     * Clears queued streams, the dedup map and buffered messages. Queued streams are dropped
     * without their callbacks being called.
     */
    private void clearCaches() {
        pendingStreams.clear();
        seenUuids.clear();
        cachedMessages.clear();
    }

    /**
     * Callbacks are kept in add order and may be added more than once.
     */
    public void addCallback(ChannelCallback callback) {
        if (null == callbacks) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
    }

    public void removeCallback(ChannelCallback callback) {
        if (null != callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * 加入房间
     *
     * @param info
     */
    public void joinRoom(UserInfo info) {
        // Runs before the in-room check, so a repeated call while in the room still empties the
        // queue and the dedup map.
        clearCaches();

        if (state == ChannelState.IN_ROOM) {
            log(tag, "already in room");
            return;
        }

        // userInfo must be set before connecting or authenticating, because both paths read it.
        this.userInfo = info;
        ChannelReporter.get().setUserInfo(info);
        ChannelReporter.get().reportJoin(userInfo, 1);
        if (null != socket) {
            // A new connection authenticates from onConnect; an existing connection authenticates
            // at once.
            if (!socket.isConnected()) {
                socket.connect();
            } else {
                sendAuthenticate();
            }
        } else {
            // Reached only when no socket was created; the result keeps MessageResult's default
            // code.
            MessageResult result = new MessageResult();
            result.setMsg("没有初始化");
            if (null != callbacks) {
                for (ChannelCallback callback : callbacks) {
                    callback.onJoinRoomResult(result);
                }
            }
        }
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        // Does nothing unless a join_room ack has succeeded and the socket is connected. The
        // outcome arrives through onLeaveRoomResult.
        if (!joined) {
            return;
        }

        if (!socket.isConnected()) {
            return;
        }

        log(tag, "begin leaveRoom");


        socket.emit("leave_room", new JSONObject(), new SocketClient.SocketCallback() {
            @Override
            public void call(final Object... args) {
                log(tag, "leave room ack -> " + payloadToString(args));

                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Only a JSON object ack changes state. The channel then counts as out of
                        // the room whatever the ack code, and code 0 is set only for a successful
                        // ack.
                        if (null != args && args.length > 0 && args[0] instanceof JSONObject) {
                            JSONObject response = (JSONObject) args[0];
                            MessageAck ack = MessageAck.toMessageACK(response.toString(), RoomMsg.class);
                            MessageResult result = new MessageResult();
                            state = ChannelState.LEAVE_ROOM;
                            joined = false;
                            if (ack.getCode() == 0) {
                                result.setCode(0);
                            }
                            if (null != callbacks) {
                                for (ChannelCallback callback : callbacks) {
                                    callback.onLeaveRoomResult(result);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the first argument's JSON text, or an empty string when there are no arguments or
     * the first is not a JSONObject.
     */
    private String payloadToString(Object... args) {
        String desc = "";
        if (null != args && args.length > 0 && args[0] instanceof JSONObject) {
            desc = ((JSONObject) args[0]).toString();
        }
        return desc;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Callbacks then get onDisconnected from onDisconnect, or onClosed after a reset.
        socket.disconnect();
    }

    /**
     * 重置消息通道
     */
    protected void reset() {
        // Drops listeners, callbacks and the pending heartbeat, clears the user and marks the
        // channel closed before releasing the socket.
        fetchingCache = false;
        joined = false;

        eventListeners.clear();
        if (null != callbacks) {
            callbacks.clear();
        }

        handler.removeMessages(MessageHandler.MSG_TYPE_TIMEOUT);
        state = ChannelState.NONE;
        cachedUuid = "";
        userInfo = null;
        closed = true;

        socket.release();
    }

    /**
     * The message joins the queue before the connection checks. A stream sent while offline or out
     * of the room therefore stays queued for resendPendingStreams and can still time out in
     * checkStreamAcks. The contains check stops a resent message from being added twice.
     */
    private void sendStreamMessage(final StreamMessage message) throws IllegalAccessException {
        log(tag, "stream send " + message.getData().toString());
        message.setPostTime(System.currentTimeMillis());
        if (!pendingStreams.contains(message)) {
            pendingStreams.add(message);
        }

        if (!socket.isConnected()) {
            throw new IllegalAccessException("channel not connected");
        }

        if (state != ChannelState.IN_ROOM) {
            throw new IllegalAccessException("channel not in room");
        }

        // The ack marks the message, cancels the pending heartbeat and runs checkStreamAcks at
        // once, which schedules the next heartbeat.
        socket.emit("stream", message.getData(), new SocketClient.SocketCallback() {
            @Override
            public void call(Object... args) {
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        log(tag, "stream ack" + payloadToString(args));
                        message.setAck(true);
                        handler.removeMessages(MessageHandler.MSG_TYPE_TIMEOUT);
                        checkStreamAcks();
                    }
                });

            }
        });
    }

    /**
     * Does nothing until joinRoom sets userInfo. Retry and timeout replace StreamMessage's own
     * values only when positive. Send errors are logged and not passed to the callback, whose
     * outcome comes from checkStreamAcks.
     */
    public void sendStream(String streamType, String targetId, String msg, String save, int retry, long timeout, StreamMessage.Callback callback) {
        if (null == userInfo) {
            return;
        }

        MessageContent pojo = new MessageContent();

        // buildMessageUuid increments messageIndex, so the index set below is the same one
        // embedded in the uuid.
        String uuid = buildMessageUuid(userInfo.getUserId());
        pojo.setUuid(uuid);
        pojo.setIndex(messageIndex);
        pojo.setMessage(msg);
        pojo.setSave(save);
        pojo.setTargetId(targetId);
        pojo.setTraceId(TimeUtils.newSessionId());
        pojo.setType(streamType);

        StreamMessage message = new StreamMessage();

        JSONObject data = null;
        try {
            data = new JSONObject(JsonSerializer.toJson(pojo));
        } catch (JSONException e) {
            e.printStackTrace();
            log(tag, Logger.getStackTraceString(e));
        }
        message.setData(data);
        message.setCallback(callback);
        message.setMsgId(uuid);
        if (retry > 0) {
            message.setRetryCount(retry);
        }

        if (timeout > 0) {
            message.setTimeout(timeout);
        }

        try {
            sendStreamMessage(message);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            log(tag, Logger.getStackTraceString(e));
            log(tag, "send stream error: " + msg);
        }
    }

    public void sendStreamToTarget(String msg, String targetId, StreamMessage.Callback callback) {
        // Zero retry and timeout keep StreamMessage's own values, and save is sent as 0.
        sendStream("stream", targetId, msg, "0", 0, 0, callback);
    }

    public void sendStreamBroadcast(String msg, StreamMessage.Callback callback) {
        // An empty target id is sent for a broadcast.
        sendStreamToTarget(msg, "", callback);
    }

    /**
     * Net state messages are sent once, with no queue, ack or retry. They are dropped when the
     * channel is not in the room or not connected.
     */
    public void sendNetState(String type, String message, String targetId) {
        if (state != ChannelState.IN_ROOM) {
            log(tag, "send low quality msg: channel not in room");
            return;
        }

        if (!socket.isConnected()) {
            log(tag, "send low quality msg: channel not connected");
            return;
        }


        MessageContent pojo = new MessageContent();
        String uuid = buildMessageUuid(userInfo.getUserId());
        pojo.setType(type);
        pojo.setUuid(uuid);
        // The index is read after buildMessageUuid has incremented it, then incremented again. If
        // the counter is 4 before the call, the uuid and the index field both carry 5 and the
        // counter ends at 6.
        pojo.setIndex(messageIndex++);
        pojo.setTargetId(targetId);
        pojo.setMessage(message);

        JSONObject data = null;

        try {
            data = new JSONObject(JsonSerializer.toJson(pojo));
            socket.emit("netstate", data);
        } catch (JSONException e) {
            e.printStackTrace();
            log(tag, Logger.getStackTraceString(e));
        }

    }

    /**
     * Only a JSON object first argument is passed on. Anything else becomes an empty string, which
     * the handlers that build a JSONObject reject in their catch blocks.
     */
    private void dispatchSocketEvent(String eventName, Object... args) {
        String payload = "";
        if (null != args && args.length > 0 && args[0] instanceof JSONObject) {
            payload = ((JSONObject) args[0]).toString();
        }

        switch (eventName) {
            case "authenticate":

                break;
            case "authenticated":
                onAuthenticated(payload);
                break;
            case "unauthenticated":
                onAuthenticateFailed(payload);
                break;
            case "stream":
                onMessageReceived(payload);
                break;
            case "offline":
                onOffline(payload);
                break;
            case "netstate":
                onNetState(payload);
                break;
            case "join_room":
                onJoinRoom(payload);
                break;
            case "force_exit":
                onForceExit(payload);
                break;
            case "leave_room":
                onLeaveRoom(payload);
                break;
            case "online_counts":
                onOnlineCounts(payload);
                break;
            case "award":
                try {
                    JSONObject temp = new JSONObject(payload);
                    // The message field is inserted as raw JSON text, so a message of {"n":1}
                    // reaches listeners as {"api":"award","data": {"n":1}}.
                    String data = String.format(Locale.ENGLISH, "{\"api\":\"award\",\"data\": %s}", temp.getString("message"));
                    log(tag, "stream received -> " + data);
                    dispatchEvent(NOTIFY_EVENT, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only streamtalker messages are forwarded, as their message text, to channel_notify
     * listeners.
     */
    private void onNetState(String payload) {
        try {
            JSONObject object = new JSONObject(payload);
            String uuid = object.optString("uuid");
            String index = object.optString("index");
            String message = object.optString("message");
            String type = object.optString("mtype");
            if ("streamtalker".equalsIgnoreCase(type)) {
                dispatchEvent(NOTIFY_EVENT, message);
            } else if ("netquality".equalsIgnoreCase(type)) {
                // 网络质量消息不做处理
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log(tag, Logger.getStackTraceString(e));
        }
    }

    /**
     * Authentication failure is reported only to callbacks, with code 1; no retry is made here.
     */
    private void onAuthenticateFailed(String payload) {
        log(tag, "authenticate failed! " + payload);
        MessageResult result = new MessageResult();
        result.setCode(1);

        if (null != callbacks) {
            for (ChannelCallback callback : callbacks) {
                callback.onAuthenticateFailed(result);
            }
        }
    }

    /**
     * Builds the join_room body from userInfo; a null userInfo returns before anything is emitted.
     * playmode is 2 when not living and 1 when living, and device is always 5.
     */
    private void onAuthenticated(String payload) {
        log(tag, payload);

        JSONObject body = new JSONObject();


        try {
            if (null == userInfo) {
                return;
            }
            UserInfo.ClassInfo classInfo = userInfo.getClassInfo();
            body.put("username", userInfo.getUserName());
            body.put("room", classInfo.getClassUUID());
            body.put("userid", userInfo.getUserId());
            body.put("role", userInfo.getUserRole());
            body.put("avatar", userInfo.getAvatar());
            if (!userInfo.isLiving()) {
                body.put("playmode", 2);
            } else {
                body.put("playmode", 1);
            }
            body.put("device", 5);
            body.put("classmode", classInfo.getClassType());
            body.put("room_id", classInfo.getClassUUID());
// 如果是51plan 的用户，认证信息需要加 conn_origin :"51plan"
            if (userInfo.isIs51plan()) {
                body.put("conn_origin", "51plan");
            }

            if (classInfo.getClassType() == 9) {
                // For class type 9 the group id joins the class uuid and the group id with an
                // underscore, so class c1 and group 7 give c1_7.
                body.put("groupId", classInfo.getClassUUID() + "_" + userInfo.getGroup_id());
                body.put("groupName", userInfo.getGroup_name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            log(tag, Logger.getStackTraceString(e));
        }

        log(tag, "doOnAuthenticate --> " + body.toString());

        socket.emit("join_room", body, new SocketClient.SocketCallback() {
            @Override
            public void call(final Object... args) {
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // A JSON object ack goes to onJoinRoomAck whatever its code; any other
                        // reply counts as a failed join.
                        if (args.length > 0 && args[0] instanceof JSONObject) {
                            final JSONObject joinRoomAck = (JSONObject) args[0];
                            onJoinRoomAck(joinRoomAck.toString());
                        } else {
                            onJoinRoomFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * The report uses 2 for a rejoin and 1 for a first join, and callbacks get code 1.
     */
    private void onJoinRoomFailed() {
        ChannelReporter.get().reportJoinResult(userInfo, joined ? 2 : 1, 1);
        MessageResult result = new MessageResult();
        result.setCode(1);
        if (null != callbacks) {
            for (ChannelCallback callback : callbacks) {
                callback.onJoinRoomResult(result);
            }
        }

    }

    /**
     * joined still holds its old value here, so it tells a first join from a rejoin. A first join
     * notifies callbacks and loads history; a rejoin fetches cached messages and resends streams.
     * A non-zero ack code returns early, leaving state and joined unchanged and callbacks
     * unnotified.
     */
    private void onJoinRoomAck(String payload) {
        ChannelReporter.get().reportJoinResult(userInfo, joined ? 2 : 1, 0);
        log(tag, "join room ack: " + payload);
        MessageAck ack = MessageAck.toMessageACK(payload, RoomMsg.class);
        if (ack.getCode() != 0) {
            log(tag, "join room ack code is not ok");
            return;
        }
        state = ChannelState.IN_ROOM;

        if (joined) {
            requestCachedMessages();
            resendPendingStreams();
        } else {
            MessageResult result = new MessageResult();
            result.setCode(0);
            if (null != callbacks) {
                for (ChannelCallback callback : callbacks) {
                    callback.onJoinRoomResult(result);
                }
            }

            requestHistoryMessages();
        }

        // Treats the ack data as the RoomMsg type requested above and takes the server time from
        // it.
        TimeUtils.setServerTime(((RoomMsg) ack.getData()).getUnixTime());
        dispatchEvent(NOTIFY_EVENT, "{\"api\":\"connectstate\",\"type\":\"connect\"}");

        // 如果加入房间携带在线人数则分发 onlinecount 事件
        notifyOnlineCount(((RoomMsg) ack.getData()).getOnlineCounts());
        // Set last, after the branch above has read the previous value.
        joined = true;
        scheduleHeartbeat();
    }

    /**
     * Sends the last accepted uuid. fetchingCache stays true until the ack, so live messages are
     * buffered until then, and the ack replays them.
     */
    private void requestCachedMessages() {
        if (!socket.isConnected()) {
            return;
        }

        log(tag, "get cached msg: " + cachedUuid);
        JSONObject data = new JSONObject();
        try {
            data.put("uuid", cachedUuid);
        } catch (JSONException e) {
            e.printStackTrace();
            log(tag, Logger.getStackTraceString(e));
        }
        fetchingCache = true;
        socket.emit("cache_message", data, new SocketClient.SocketCallback() {
            @Override
            public void call(Object... args) {
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        log(tag, "request cache call back");
                        fetchingCache = false;
                        flushCachedMessages();
                    }
                });
            }
        });
    }

    /**
     * Replays buffered messages in arrival order through onMessageReceived, which now applies
     * dedup because fetchingCache is false.
     */
    private void flushCachedMessages() {
        if (cachedMessages.isEmpty()) {
            return;
        }

        Iterator<MessageResp> iterator = cachedMessages.iterator();
        while (iterator.hasNext()) {
            onMessageReceived(iterator.next().getMessage());
            iterator.remove();
        }
    }

    /**
     * Only messages with retries left are sent again; each resend uses one retry and sets a new
     * post time. With retry 2, two rejoins resend the message, and after that it is left to time
     * out in checkStreamAcks.
     */
    private void resendPendingStreams() {
        if (!socket.isConnected()) {
            return;
        }

        if (pendingStreams.isEmpty()) {
            return;
        }

        ChannelReporter.get().reportResend(userInfo.getUserId(),
                userInfo.getClassInfo().getClassUUID(),
                userInfo.getClassInfo().getInstitutionID(),
                pendingStreams.size());

        for (StreamMessage message : pendingStreams) {
            try {
                if (message.getRetryCount() > 0) {
                    message.setRetryCount(message.getRetryCount() - 1);
                    message.setPostTime(System.currentTimeMillis());
                    sendStreamMessage(message);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                log(tag, Logger.getStackTraceString(e));
            }
        }
    }

    /**
     * History entries go to onMessageReceived one by one as message strings, so they pass through
     * the same buffering and dedup as live messages.
     */
    private void requestHistoryMessages() {
        if (!socket.isConnected()) {
            return;
        }
        socket.emit("history_message", new JSONObject(), new SocketClient.SocketCallback() {
            @Override
            public void call(final Object... args) {
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (null != args && args.length > 0 && args[0] instanceof JSONObject) {
                            String data = ((JSONObject) args[0]).toString();
                            try {
                                JSONObject result = new JSONObject(data);
                                JSONObject dataObj = result.optJSONObject("data");
                                if (null != dataObj) {
                                    JSONArray historyList = dataObj.optJSONArray("history_list");
                                    for (int i = 0, len = historyList.length(); i < len; i++) {
                                        onMessageReceived(historyList.getString(i));
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                log(tag, Logger.getStackTraceString(e));
                            }
                        } else {
                            log(tag, "get history message error");
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles live, cache, history and replayed messages alike. A message with a uuid is dropped
     * if that uuid was seen before, and each accepted uuid becomes cachedUuid. Messages without a
     * uuid skip dedup entirely.
     */
    private void onMessageReceived(String payload) {
        MessageResp resp = JsonSerializer.fromJson(payload, MessageResp.class);

        // 1. 如果请求 cache message 还没有完成，则缓存所有不是cache的消息
        if (fetchingCache) {
            // Cache messages are processed at once even while the fetch is running; only live
            // messages wait.
            if (!resp.isCache()) {
                cachedMessages.add(resp);
                return;
            }
        }

        if (!TextUtils.isEmpty(resp.getUuid())) {
            // 2. 去重
            if (seenUuids.containsKey(resp.getUuid())) {
                return;
            }

            // 3. 清理过期数据
            String unixtime = resp.getUnixTime();
            // The sweep runs only when the incoming message has a server time; otherwise nothing
            // is aged and the uuid is stored with an empty time.
            if (!TextUtils.isEmpty(unixtime)) {
                long serverTime = Long.parseLong(unixtime);
                Iterator<Map.Entry<String, String>> iterator = seenUuids.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    if (!TextUtils.isEmpty(next.getValue())) {
                        // Entries whose time is more than dedupWindow ms (three minutes by default)
                        // from the incoming server time are dropped. For example, server time 1000000
                        // against a stored 800000 differs by 200000, so that entry is removed.
                        if (Math.abs(serverTime - Long.parseLong(next.getValue())) > dedupWindow) {
                            iterator.remove();
                        }
                    } else {
                        // An entry stored without a time cannot be aged, so it is dropped by the
                        // next sweep.
                        iterator.remove();
                    }
                }
            }

            seenUuids.put(resp.getUuid(), unixtime);
            cachedUuid = resp.getUuid();
        }
        log(tag, "stream received -> " + payload);

        // Messages of type stream pass their text straight to listeners. Others are read as class
        // commands: cmdtype start or end becomes startclass or endclass with the room and time,
        // and any other cmdtype sends an empty string.
        if ("stream".equalsIgnoreCase(resp.getType())) {
            dispatchEvent(NOTIFY_EVENT, resp.getMessage());
        } else {
            try {
                JSONObject object = new JSONObject(resp.getMessage());
                String room = object.optString("roomId");
                String cmdtype = object.optString("cmdtype");
                String data = "";
                if ("start".equalsIgnoreCase(cmdtype)) {
                    data = String.format(Locale.ENGLISH, "{\"api\":\"startclass\",\"room\":\"%s\",\"unixtime\":\"%s\"}", room, resp.getUnixTime());
                } else if ("end".equalsIgnoreCase(cmdtype)) {
                    data = String.format(Locale.ENGLISH, "{\"api\":\"endclass\",\"room\":\"%s\",\"unixtime\":\"%s\"}", room, resp.getUnixTime());
                }

                dispatchEvent(NOTIFY_EVENT, data);
            } catch (Exception e) {
                e.printStackTrace();
                log(tag, Logger.getStackTraceString(e));
                log(tag, "parse class message error : " + resp.getMessage());
            }
        }

    }

    private void onOffline(String payload) {
        try {
            JSONObject data = new JSONObject(payload);
            notifyUserState(data, "offline");
            log(tag, "notify offline: " + payload);
        } catch (JSONException e) {
            log(tag, Logger.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Events about other users only update the online count. An event about the local user becomes
     * teacherstate with the given state, and only when that user is the class teacher.
     */
    private void notifyUserState(JSONObject data, String state) {
        String userId = data.optString("userid");
        if (null == userInfo) {
            log(tag, "UserInfo is null");
            return;
        }
// 如果是自己的状态，则只处理老师
        if (!userInfo.getUserId().equals(userId)) {
            notifyOnlineCount(data.optInt("onlinecounts"));
        } else {
            if (userInfo.getClassInfo().getTeacherID().equals(userId)) {
                dispatchEvent(NOTIFY_EVENT, String.format("{\"api\":\"teacherstate\",\"type\":\"%s\"}", state));
            }
        }
    }

    private void onJoinRoom(String payload) {
        try {
            JSONObject data = new JSONObject(payload);
            notifyUserState(data, "join");
            log(tag, "notify join room: " + payload);
        } catch (JSONException e) {
            e.printStackTrace();
            log(tag, Logger.getStackTraceString(e));
        }
    }

    private void onLeaveRoom(String payload) {
        try {
            JSONObject data = new JSONObject(payload);
            notifyUserState(data, "leave");
            log(tag, "notify leave room: " + payload);
        } catch (JSONException e) {
            e.printStackTrace();
            log(tag, Logger.getStackTraceString(e));
        }
    }

    /**
     * The payload is ignored; listeners always get forceexit with type exitnow.
     */
    private void onForceExit(String payload) {
        dispatchEvent(NOTIFY_EVENT, String.format(Locale.ENGLISH, "{\"api\":\"forceexit\",\"type\":\"%s\"}", "exitnow"));
        log(tag, "force exit");
    }

    private void onOnlineCounts(String payload) {
        try {
            JSONObject data = new JSONObject(payload);
            notifyOnlineCount(data.optInt("onlinecounts"));
            log(tag, "online counts changed");
        } catch (JSONException e) {
            e.printStackTrace();
            log(tag, Logger.getStackTraceString(e));
        }
    }

    /**
     * Posts one delayed timeout message; a call while one is pending adds another, which is why
     * ack handling removes pending ones first.
     */
    private boolean scheduleHeartbeat() {
        return handler.sendEmptyMessageDelayed(MessageHandler.MSG_TYPE_TIMEOUT, heartbeatInterval);
    }

    /**
     * A count of zero or less, which optInt returns for a missing field, sends nothing.
     */
    private void notifyOnlineCount(int count) {
        if (count > 0) {
            dispatchEvent(NOTIFY_EVENT, String.format(Locale.ENGLISH, "{\"api\":\"onlinecount\",\"count\":%d}", count));
        }
    }

    /**
     * Holds the channel weakly so delayed messages do not keep it alive; once the channel is
     * collected, messages are ignored.
     */
    private static class MessageHandler extends Handler {
        public static final int MSG_TYPE_TIMEOUT = 2;

        private WeakReference<MessageChannel> ownerRef;

        public MessageHandler(MessageChannel connection) {
            // checkStreamAcks runs here and from runInBackground after an ack, both on the main
            // thread; sends from other threads add to pendingStreams, a ConcurrentLinkedQueue.
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(connection);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageChannel connection = ownerRef.get();
            if (null != connection) {
                switch (msg.what) {
                    case MSG_TYPE_TIMEOUT:
                        connection.checkStreamAcks();
                        break;
                }
            }
        }
    }

    /**
     * A server event first runs the channel's own handling; then listeners registered under the
     * event name get the raw JSON, or an empty string.
     */
    private class SocketAckCallback implements Emitter.Listener {
        private String eventName;

        public SocketAckCallback(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public void call(final Object... args) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    dispatchSocketEvent(eventName, args);
                    if (null != args && args.length > 0 && args[0] instanceof JSONObject) {
                        dispatchEvent(eventName, ((JSONObject) args[0]).toString());
                    } else {
                        dispatchEvent(eventName, "");
                    }
                }
            });
        }
    }

    /**
     * Set to IN_ROOM by a join ack or by a rejoin on reconnect, DISCONNECT on socket loss,
     * LEAVE_ROOM on a leave ack, and NONE by reset. Stream and net state sends require IN_ROOM.
     */
    public enum ChannelState {
        NONE,
        IN_ROOM,
        DISCONNECT,

        // 离开房间的时候用
        LEAVE_ROOM
    }

    /**
     * Returns the live list itself, so callers see later pongs and the effect of clearUnixTimes.
     */
    public List<Long> getUnixTimes() {
        return unixTimes;
    }

    public void clearUnixTimes(){
        unixTimes.clear();
    }

    /**
     * Builds userId_role_index_millis after incrementing the counter: user u1 with role 2, counter
     * 3 and time 5000 gives u1_2_4_5000.
     */
    private String buildMessageUuid(String userId) {
        messageIndex++;
        return String.format(Locale.ENGLISH, "%s_%s_%s_%s", userId, userInfo.getUserRole(), messageIndex, System.currentTimeMillis());
    }

    private void log(String tag, String msgContent) {
        ChannelLog.get().log(tag, msgContent);
    }

    /**
     * Runs the task through TaskExecutor. Every socket callback and ack in this class goes through
     * here before touching the fields.
     */
    private void runInBackground(Runnable runnable) {
        TaskExecutor.get().execute(runnable);
    }
}
