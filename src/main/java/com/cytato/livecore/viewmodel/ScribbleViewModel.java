/*
 * Joins the scribble service for the current room and relays scribble-authorization commands from
 * the message channel. startScribble reads the room configuration to pick the new or legacy
 * server, its port and its URL. It then registers scribbleListener on the matching client,
 * initialises ScribbleService and reports the join. messageListener turns "userState" authorize
 * commands into AuthorizeListener callbacks, and for the local user it also sends a report and an
 * "authorizeAck" broadcast. setRoom must run before startScribble or any channel message, and
 * setChannel must run before an acknowledgement can be sent.
 */
package com.cytato.livecore.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cytato.commonutils.json.JsonParser;
import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.model.UserState;
import com.cytato.livecore.report.ReportManager;
import com.cytato.msgchannel.MessageChannel;
import com.cytato.msgchannel.model.MessageResult;
import com.cytato.msgchannel.model.StreamMessage;
import com.cytato.scribble.entity.ScribbleConfig;
import com.cytato.scribble.service.ScribbleService;
import com.cytato.scribble.utils.ScribbleInteractiveListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScribbleViewModel extends BaseViewModel {

    private RoomSessionInfo room;
    private MessageChannel channel;
    private List<AuthorizeListener> listeners;
    private Application application;

    public void setRoom(RoomSessionInfo room) {
        this.room = room;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Does nothing until setRoom has supplied a room.
     */
    public void startScribble(Context context) {
        if (room == null) {
            return;
        }

        boolean newSerVer = room.getRoomLevelConfig().isNewScribbleServer();

        // 手写 & 涂鸦服务器切换
        ScribbleService.getInstance().setNewService(newSerVer);

        String cid = room.getJoinInfo().getClassInfo().getClassUUID();
        String uid = room.getJoinInfo().getUser().getUserId();
        // Port choice: the new server always uses 6000. The legacy server uses the configured
        // scribbleport, or 9311 when it is empty or "0". For example, legacy with "" gives 9311,
        // and new with "7000" still gives 6000.
        int port = 0;

        if (!TextUtils.isEmpty(room.getRoomLevelConfig().getScribbleport())) {
            // Integer.parseInt throws NumberFormatException for a non-numeric value; the same
            // holds for the user role and user ID below.
            port = Integer.parseInt(room.getRoomLevelConfig().getScribbleport());
        }

        String url;

        if (newSerVer) {
            port = 6000;
            url = room.getRoomLevelConfig().getNewScribbleServerUrl();
            // The listener goes only on the client matching the chosen server, so reconnect and
            // rejoin events come from that client.
            ScribbleService.getInstance().getNewClient().addInteractiveListener(scribbleListener);
        } else {
            if (port == 0) {
                port = 9311;
            }
            url = room.getRoomLevelConfig().getScribbleServerUrl();
            ScribbleService.getInstance().getLegacyClient().addInteractiveListener(scribbleListener);
        }

        ScribbleConfig config = new ScribbleConfig();
        config.setNewService(newSerVer);
        config.setRole(Integer.parseInt(room.getJoinInfo().getUser().getUserRole()));
        config.setRoomId(cid);
        config.setUserId(Integer.parseInt(uid));
        config.setUserName(room.getJoinInfo().getUser().getUserName());
        config.setRoomType(room.getJoinInfo().getClassInfo().getClasstype());
        config.setServicePort(port);
        config.setServiceUrl(url);

        // The join report sends "1" until the first onEnterRoomStatus arrives and "2" after it.
        ScribbleService.getInstance().initService(context, config);

        // 涂鸦服务器接入上报
        ReportManager.getInstance().reportTuyaJoin(this.application, firstEnter ? "1" : "2");
    }

    /**
     * Leaves the scribble service; startScribble joins it again.
     */
    public void stopScribble() {
        ScribbleService.getInstance().release();
    }

    public void setChannel(MessageChannel channel) {
        if (this.channel != null) {
            this.channel.removeEventListener("channel_notify", messageListener);
        }
        // The previous channel's listener is removed first so authorize commands are not handled
        // twice.
        this.channel = channel;
        this.channel.addEventListener("channel_notify", messageListener);
    }

    public void addListener(AuthorizeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * firstEnter, room and listeners are left as they are.
     */
    @Override
    public void reset() {

    }

    /**
     * Only the "userState" api with cmd "authorize" is acted on; invalid JSON is dropped silently.
     */
    MessageChannel.EventListener messageListener = message -> {
        JSONObject json = null;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String api = json.optString("api");
        switch (api) {
            case "userState": {
                UserState state = JsonParser.getInstance().fromJson(message, UserState.class);
                String uid = room.getJoinInfo().getUser().getUserId();
                if ("authorize".equals(state.getStates().getCmd())) {
                    if (listeners != null) {
                        for (AuthorizeListener listener : listeners) {
                            // A result of 1 means granted and any other value means revoked. Every
                            // listener hears about each actor, and onSelfAuthorized fires only
                            // when the actor is the local user.
                            listener.onUserAuthorized(state.getActorId(), state.getStates().getResult() == 1);
                            if (state.getActorId().equals(uid)) {
                                listener.onSelfAuthorized(state.getStates().getResult() == 1);
                            }
                        }
                    }
                    // The report and acknowledgement for the local user happen even when no
                    // listener is registered.
                    if (state.getActorId().equals(uid)) {
                        if (state.getStates().getResult() == 1) {
                            ReportManager.getInstance().reportScribbleAuthorized(application);
                        } else {
                            ReportManager.getInstance().reportScribbleUnauthorized(application);
                        }
                        sendAuthorizeAck(state);
                    }
                }
                break;
            }
        }
    };

    private void sendAuthorizeAck(UserState state) {
        // The parsed state object is rewritten in place, so the broadcast echoes the same actor
        // and result back with cmd "authorizeAck".
        state.getStates().setCmd("authorizeAck");
        channel.sendStreamBroadcast(JsonSerializer.toJson(state), (StreamMessage.Callback) result -> handleAck(result));
    }

    private static void handleAck(MessageResult result) {

    }

    /**
     * Stays true until the first onEnterRoomStatus, choosing "1" or "2" in the join report.
     */
    private boolean firstEnter = true;
    private ScribbleInteractiveListener scribbleListener = new ScribbleInteractiveListener() {

        @Override
        public void onEnterRoomStatus(boolean success) {
            // The first callback reports the join result (1 for failure, 0 for success) and the
            // tag "1". Every later callback is reported as "tuya_reconnect" or "tuya_disconnect".
            if (firstEnter) {
                String streamService = "";
                if (room != null && room.getRoomLevelConfig() != null) {
                    streamService = room.getRoomLevelConfig().getStreamService();
                }
                ReportManager.getInstance().reportTuyaJoinRet(application, !success ? 1 : 0, firstEnter ? "1" : "2", streamService);
                firstEnter = false;
            } else {
                ReportManager.getInstance().reportCustomOpt(application, success ? "tuya_reconnect" : "tuya_disconnect");
            }

            // onRejoin fires after every successful entry, the first one included.
            if (success && listeners != null) {
                for (AuthorizeListener listener : listeners) {
                    listener.onRejoin();
                }
            }
        }

        @Override
        public void onExitRoomStatus(boolean success) {

        }

        @Override
        public void onConnectStatus(boolean status, Exception e) {

        }
    };

    public interface AuthorizeListener {
        void onRejoin();

        void onUserAuthorized(String userId, boolean authorized);

        void onSelfAuthorized(boolean authorized);
    }

    /**
     * No-op implementations let a caller override only the callbacks it needs.
     */
    public static class AuthorizeListenerAdapter implements AuthorizeListener {

        @Override
        public void onRejoin() {

        }

        @Override
        public void onUserAuthorized(String userId, boolean authorized) {

        }

        @Override
        public void onSelfAuthorized(boolean authorized) {

        }
    }
}
