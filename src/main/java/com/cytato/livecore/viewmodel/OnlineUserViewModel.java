/*
 * Tracks who is in a live room by listening to message-channel events and keeping a userId-keyed
 * map of WcrUser entries. The "channel_notify" commands join, joinAck and leave, and the
 * "join_room" and "leave_room" events, all go through the shared addUser and removeUser helpers.
 * "onlinecount" only forwards a number, and "offline" marks a known user with status 0 but keeps
 * the entry. Every change is pushed to the registered OnlineUserListeners. setChannel must run
 * before any event can arrive.
 */
package com.cytato.livecore.viewmodel;

import android.text.TextUtils;

import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.livecore.model.JoinAck;
import com.cytato.livecore.model.JoinRoom;
import com.cytato.livecore.model.LeaveMsg;
import com.cytato.livecore.model.LeaveRoom;
import com.cytato.livecore.model.Offline;
import com.cytato.livecore.model.StreamJoin;
import com.cytato.livecore.model.WcrUser;
import com.cytato.logger.core.Logger;
import com.cytato.msgchannel.MessageChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineUserViewModel extends BaseViewModel {
    private MessageChannel channel;
    /**
     * Keeps users in the order they first joined; status 1 means online and 0 means offline.
     */
    private Map<String, WcrUser> users = new LinkedHashMap<>();
    private List<OnlineUserListener> listeners;

    public void setChannel(MessageChannel channel) {
        // Unregistering from the previous channel stops each event from being handled twice after
        // the channel is replaced.
        if (this.channel != null) {
            this.channel.removeEventListener("channel_notify", messageListener);
            this.channel.removeEventListener("join_room", joinRoomListener);
            this.channel.removeEventListener("leave_room", leaveRoomListener);
            this.channel.removeEventListener("offline", offlineListener);
        }

        this.channel = channel;
        this.channel.addEventListener("channel_notify", messageListener);
        this.channel.addEventListener("join_room", joinRoomListener);
        this.channel.addEventListener("leave_room", leaveRoomListener);
        this.channel.addEventListener("offline", offlineListener);
    }

    /**
     * The list is created on the first registration; until then every notification loop is
     * skipped.
     */
    public void addListener(OnlineUserListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(OnlineUserListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Malformed JSON is logged and dropped, and an "api" value not listed below is ignored.
     */
    MessageChannel.EventListener messageListener = message -> {

        JSONObject json = null;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
            logError(Logger.getStackTraceString(e));
            logError("parse command error: %s", message);
            return;
        }
        String api = json.optString("api");
        switch (api) {
            case "join":
                // Each parse is caught on its own, so one bad message is logged and later messages
                // are still handled.
                try {
                    StreamJoin join = JsonSerializer.fromJson(message, StreamJoin.class);
                    addUser(join.getActorId(), join.getActorName(), join.getActorType());
                } catch (Exception e) {
                    logError("OnlineUserViewModel JOIN ---> e = " + e.getMessage() + "-----msg" + message);
                }
                break;
            case "joinAck":
                try {
                    JoinAck joinAck = JsonSerializer.fromJson(message, JoinAck.class);
                    addUser(joinAck.getActorId(), joinAck.getActorName(), joinAck.getActorType());
                } catch (Exception e) {
                    logError("OnlineUserViewModel JOIN_ACK ---> e = " + e.getMessage() + "-----msg" + message);
                }
                break;
            case "leave":
                try {
                    LeaveMsg leave = JsonSerializer.fromJson(message, LeaveMsg.class);
                    removeUser(leave.getActorId());
                } catch (Exception e) {
                    logError("OnlineUserViewModel LEAVE ---> e = " + e.getMessage() + "-----msg" + message);
                }

                break;
            case "onlinecount":
                // A missing "count" field is reported as 0.
                int count = json.optInt("count", 0);
                if (listeners != null) {
                    for (OnlineUserListener listener : listeners) {
                        listener.onOnlineCountChanged(count);
                    }
                }
                break;
        }
    };

    MessageChannel.EventListener joinRoomListener = message -> {
        JoinRoom join = JsonSerializer.fromJson(message, JoinRoom.class);
        String role;
        // Maps the numeric role to an actor type: 1 gives "teacher", 3 gives "assistant", and 2 or
        // any other value, such as 5, gives "student".
        switch (join.getRole()) {
            case 1: {
                role = "teacher";
                break;
            }
            case 3: {
                role = "assistant";
                break;
            }
            case 2:
            default: {
                role = "student";
                break;
            }
        }
        addUser(join.getUserId(), join.getUserName(), role);
    };

    MessageChannel.EventListener leaveRoomListener = message -> {
        // An empty payload is dropped before parsing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        LeaveRoom leave = JsonSerializer.fromJson(message, LeaveRoom.class);
        removeUser(leave.getUserId());
    };

    MessageChannel.EventListener offlineListener = message -> {
        Offline offline = JsonSerializer.fromJson(message, Offline.class);
        // An unknown user ID is ignored. A known user stays in the map, so a later join turns
        // status back to 1 through addUser instead of creating a new entry.
        WcrUser user = users.get(offline.getUserId());
        if (user != null) {
            user.setStatus(0);
            if (listeners != null) {
                for (OnlineUserListener listener : listeners) {
                    listener.onUserStatusChanged(user, 0);
                }
            }
        }
    };

    private void removeUser(String userId) {
        // An empty ID is logged, and an ID not in the map does nothing and sends no onUserLeft.
        if (TextUtils.isEmpty(userId)) {
            logInfo("leave user without uid");
            return;
        }
        WcrUser leaveUser = users.get(userId);
        // The entry is removed whether or not a listener is registered.
        if (leaveUser != null) {
            users.remove(userId);
        }
        if (leaveUser != null && listeners != null) {
            for (OnlineUserListener listener : listeners) {
                listener.onUserLeft(leaveUser);
            }
        }
    }

    /**
     * A user already in the map is only set back to status 1 and reported through
     * onUserStatusChanged; the stored name and actor type stay as first recorded. Only an unknown
     * ID creates an entry and fires onUserJoined.
     */
    private void addUser(String userId, String userName, String actorType) {
        WcrUser user = users.get(userId);
        if (user != null) {
            user.setStatus(1);
            if (listeners != null) {
                for (OnlineUserListener listener : listeners) {
                    listener.onUserStatusChanged(user, 1);
                }
            }
        } else {
            user = new WcrUser();
            user.setUserId(userId);
            user.setUserName(userName);
            user.setStatus(1);
            user.setActorType(actorType);
            users.put(userId, user);
            if (listeners != null) {
                for (OnlineUserListener listener : listeners) {
                    listener.onUserJoined(user);
                }
            }
        }
    }

    public interface OnlineUserListener {
        void onUserJoined(WcrUser user);

        void onUserStatusChanged(WcrUser user, int status);

        void onOnlineCountChanged(int count);

        void onUserLeft(WcrUser user);
    }

    /**
     * Empty implementations let a caller override only the callbacks it needs.
     */
    public static class OnlineUserListenerAdapter implements OnlineUserListener {

        @Override
        public void onUserJoined(WcrUser user) {

        }

        @Override
        public void onUserStatusChanged(WcrUser user, int status) {

        }

        @Override
        public void onOnlineCountChanged(int count) {

        }

        @Override
        public void onUserLeft(WcrUser user) {

        }
    }
}
