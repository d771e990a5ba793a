/*
 * Connects the room's message channel to a StreamTalkListener for the local user's talk and stream
 * state. Incoming "channel_notify" events are parsed by channelListener and forwarded as listener
 * callbacks. Most events are first filtered to those whose actor is the current user. Outgoing
 * hand-up, talking-state and reject messages are built from liveCore's join info and addressed to
 * the teacher's id. setLiveCore and setMessageChannel must run before any send or incoming event,
 * because both paths read the join info and the channel. The listener may stay null, in which case
 * events and send results are dropped.
 */
package com.cytato.livecore.viewmodel;

import com.cytato.commonutils.Preconditions;
import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.model.AuthorizeStreamMsg;
import com.cytato.livecore.model.FloatViewChangeMsg;
import com.cytato.livecore.model.HandUpCmdMsg;
import com.cytato.livecore.model.RejectTalkMsg;
import com.cytato.livecore.model.StreamTalkerMsg;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.msgchannel.MessageChannel;
import com.cytato.msgchannel.model.MessageResult;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamTalkViewModel extends BaseViewModel {
    /**
     * Channel that currently holds channelListener; only setMessageChannel replaces it, moving the
     * listener across.
     */
    private MessageChannel messageChannel;
    private RoomSessionInfo liveCore;

    private StreamTalkListener listener;

    private String roomId;

    /**
     * Last state received from an "enableTalk" event; it starts false and only channelListener
     * writes it.
     */
    private boolean talkEnabled;

    public void setLiveCore(RoomSessionInfo liveCore) {
        this.liveCore = liveCore;
    }

    public void setListener(StreamTalkListener listener) {
        this.listener = listener;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    // Dispatches "channel_notify" messages addressed to the current user to the listener
    MessageChannel.EventListener channelListener = new MessageChannel.EventListener() {
        @Override
        public void onEvent(String msg) {
            JSONObject jsonObject;
            // A body that is not valid JSON is logged by printStackTrace and the event is ignored.
            try {
                jsonObject = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // An absent "api" field matches no case and falls through to default, so the event is
            // ignored.
            String api = jsonObject.optString("api");
            // The user is read on every event, so liveCore must already be set when the channel
            // starts delivering notifications.
            WcrClassJoinInfo.User user = liveCore.getJoinInfo().getUser();
            switch (api) {
                case "authorizeStream":
                    AuthorizeStreamMsg authorizeMsg = JsonSerializer.fromJson(msg, AuthorizeStreamMsg.class);
                    if (!authorizeMsg.getActorId().equals(user.getUserId())) {
                        return;
                    }
                    // Only a prompt of exactly 1 yields true; for example, prompt 0 or 2 passes
                    // false to the listener.
                    boolean canXStream = authorizeMsg.getPrompt() == 1;
                    int streamType = authorizeMsg.getStreamType();
                    if (listener != null) {
                        listener.onStreamAuthorized(canXStream, streamType);
                    }
                    break;
                case "enableTalk":
                    // A missing "enabled" field defaults to 0, so talk becomes disabled; only the
                    // value 1 enables it.
                    talkEnabled = jsonObject.optInt("enabled", 0) == 1;
                    if (listener != null) {
                        listener.onTalkEnabledChanged(talkEnabled);
                    }
                    break;
                // Unlike authorizeStream and pingStreamTalker, no actor check is made, so every
                // repushStream notification reaches the listener.
                case "repushStream":
                    if (listener != null) {
                        listener.onRepushRequested();
                    }
                    break;
                case "pingStreamTalker":
                    StreamTalkerMsg streamTalkerMsg = JsonSerializer.fromJson(msg, StreamTalkerMsg.class);
                    if (!streamTalkerMsg.getActorId().equals(user.getUserId())) {
                        return;
                    }
                    if (listener != null) {
                        listener.onTalkerPinged();
                    }
                    break;
                case "onlineDoc":
                    // Only the nested "command" object's cmd is inspected; other onlineDoc
                    // commands are ignored.
                    JSONObject cmdObj = jsonObject.optJSONObject("command");
                    String cmd = cmdObj.optString("cmd");
                    if ("floatPreviewGeometryChanged".equals(cmd)) {
                        // The command object itself, not the whole message, is deserialized, so
                        // the geometry and actor fields are read from inside "command".
                        FloatViewChangeMsg floatViewChangeMsg = JsonSerializer.fromJson(
                                cmdObj.toString(), FloatViewChangeMsg.class);
                        if (!floatViewChangeMsg.getActor().equals(user.getUserId())) {
                            return;
                        }
                        if (listener != null) {
                            listener.onFloatViewChanged(floatViewChangeMsg.getCw(),
                                    floatViewChangeMsg.getCh(), floatViewChangeMsg.getX(),
                                    floatViewChangeMsg.getY(), floatViewChangeMsg.getW(),
                                    floatViewChangeMsg.getH());
                        }
                    }

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Unregisters channelListener from the previous channel before registering it on the new one,
     * so one listener is not attached to two channels. The new channel is dereferenced
     * immediately, so null is not accepted.
     */
    public void setMessageChannel(MessageChannel messageChannel) {
        if (this.messageChannel != null) {
            this.messageChannel.removeEventListener("channel_notify", channelListener);
        }
        this.messageChannel = messageChannel;
        this.messageChannel.addEventListener("channel_notify", channelListener);
    }

    /**
     * Sends the talking flag as 1 or 0 in a "streamtalker" net-state message to the teacher id.
     * Both the channel and liveCore go through Preconditions.checkNotNull before use.
     */
    public void sendTalkingState(boolean state) {
        Preconditions.checkNotNull(messageChannel);
        Preconditions.checkNotNull(liveCore);
        String teacherId = liveCore.getJoinInfo().getClassInfo().getTeacherID();
        StreamTalkerMsg msg = new StreamTalkerMsg();
        msg.setActorId(liveCore.getJoinInfo().getUser().getUserId());
        msg.setTalking(state ? 1 : 0);
        messageChannel.sendNetState("streamtalker", JsonSerializer.toJson(msg),
                teacherId);
    }

    public void handUp() {
        sendHandUpState(true);
    }

    public void cancelHandUp() {
        sendHandUpState(false);
    }


    /**
     * Builds a "userState" version 1.0 message whose "handup" status carries needAck "0" and
     * result 1 for raising or 0 for lowering. It sends the message to the teacher and reports the
     * send outcome through onHandUpResult.
     */
    private void sendHandUpState(boolean isHandUp) {
        LiveRoomManager.getLogger().infoWithTag("StreamTalkViewModel", "isHandUp is " + isHandUp);
        Preconditions.checkNotNull(messageChannel);
        Preconditions.checkNotNull(liveCore);
        String teacherId = liveCore.getJoinInfo().getClassInfo().getTeacherID();
        HandUpCmdMsg msg = new HandUpCmdMsg();
        msg.setApi("userState");
        msg.setVersion("1.0");
        msg.setActorId(liveCore.getJoinInfo().getUser().getUserId());
        HandUpCmdMsg.Status status = new HandUpCmdMsg.Status();
        status.setCmd("handup");
        status.setNeedAck("0");
        status.setResult(isHandUp ? 1 : 0);
        msg.setStates(status);
        messageChannel
                .sendStreamToTarget(JsonSerializer.toJson(msg), teacherId, this::onHandUpResult);
    }

    /**
     * Result code 0 is reported as true; any other code is reported as false.
     */
    private void onHandUpResult(MessageResult messageResult) {
        if (listener != null) {
            listener.onHandUpResult(messageResult.getCode() == 0);
        }
    }

    /**
     * Sends the user's id and name to the teacher. liveCore and messageChannel must already be
     * set, since neither is checked here.
     */
    public void rejectTalk() {
        RejectTalkMsg msg = new RejectTalkMsg();
        WcrClassJoinInfo info = liveCore.getJoinInfo();
        String actorId = info.getUser().getUserId();
        String actorName = info.getUser().getUserName();
        String teacherId = info.getClassInfo().getTeacherID();
        msg.setActorId(actorId);
        msg.setActorName(actorName);
        messageChannel.sendStreamToTarget(JsonSerializer.toJson(msg), teacherId, this::onRejectResult);

    }

    private void onRejectResult(MessageResult messageResult) {
        if (listener != null) {
            listener.onRejectResult(messageResult.getCode() == 0);
        }
    }

    /**
     * Empty implementation of every callback, so a caller overrides only the events it cares
     * about.
     */
    public static class StreamTalkListenerAdapter implements StreamTalkListener {

        @Override
        public void onHandUpResult(boolean result) {

        }

        @Override
        public void onRejectResult(boolean result) {

        }

        @Override
        public void onStreamAuthorized(boolean canXStream, int streamType) {

        }

        @Override
        public void onTalkEnabledChanged(boolean enabled) {

        }

        @Override
        public void onRepushRequested() {

        }

        @Override
        public void onTalkerPinged() {

        }

        @Override
        public void onFloatViewChanged(int cw, int ch, int x, int y, int w, int h) {

        }
    }

    /**
     * onHandUpResult and onRejectResult report send outcomes; the other callbacks come from
     * channel notifications after filtering and decoding.
     */
    public interface StreamTalkListener {
        void onHandUpResult(boolean result);

        void onRejectResult(boolean result);

        void onStreamAuthorized(boolean canXStream, int streamType);

        void onTalkEnabledChanged(boolean enabled);

        void onRepushRequested();

        void onTalkerPinged();

        void onFloatViewChanged(int cw, int ch, int x, int y, int w, int h);
    }
}
