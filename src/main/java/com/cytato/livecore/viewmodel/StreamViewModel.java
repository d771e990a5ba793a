/*
 * Keeps a roster of remote stream users built from channel notifications and drives an RTC engine
 * to play, mute and unsubscribe their streams, reporting changes to registered StreamListener
 * objects. Channel messages enter through handleChannelMessage. Until an engine is bound and ready
 * they are queued in pendingCommands; afterwards dispatchCommand routes each one by its "api"
 * field to a handler that updates the users map and notifies listeners. Engine callbacks for play
 * success, stop, error and remote volume are mapped back to users by stream id, or by user id for
 * one engine kind. pause and resume mute and unmute all remote media, and hold back join
 * notifications in pendingUsers until resume replays them.
 */
package com.cytato.livecore.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.cytato.commonutils.DisplayUtils;
import com.cytato.commonutils.json.JsonParser;
import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.room.LiveRoomImpl;
import com.cytato.livecore.model.LeaveMsg;
import com.cytato.livecore.model.Mute;
import com.cytato.livecore.model.StreamAdd;
import com.cytato.livecore.model.StreamJoin;
import com.cytato.livecore.model.StreamRemove;
import com.cytato.livecore.model.StreamctrlBean;
import com.cytato.livecore.model.StreamsyncBean;
import com.cytato.livecore.model.UpdateStreamDeviceStatus;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.model.ZegoPublishStream;
import com.cytato.livecore.report.MediaStats;
import com.cytato.livecore.report.ReportManager;
import com.cytato.logger.core.Logger;
import com.cytato.msgchannel.MessageChannel;
import com.cytato.rtc.AbstractRtcEngine.NoOpRtcCallback;
import com.cytato.rtc.AbstractRtcEngine.NoOpVolumeListener;
import com.cytato.rtc.event.NetworkQualityListener;
import com.cytato.rtc.event.RtcEngine2;
import com.cytato.rtc.event.RtcEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in instance fields shared by three paths: channel handling, engine callbacks and the
 * public play API. The sdkReady and paused flags decide which branch a message or event takes.
 */
public class StreamViewModel extends BaseViewModel {
    /**
     * Read only when a join message is handled, to skip the engine-switch check for small classes.
     */
    private RoomSessionInfo liveConfig;

    /**
     * The current engine. bindSdk replaces it and moves both listeners from the old engine to the
     * new one.
     */
    private RtcEngine2 sdk;
    private MessageChannel msgChannel;

    /**
     * Raw JSON strings that arrived while no engine was bound or it was not ready.
     * flushPendingCommands replays them in arrival order.
     */
    private List<String> pendingCommands = new ArrayList<>();
    /**
     * Cleared by bindSdk and by a teacher join whose stream service differs from the engine. Set
     * by markSdkReady or onJoinChannelSuccess.
     */
    private boolean sdkReady;
    private Application application;

    /**
     * Set by pause and cleared by resume. While true, new joins go to pendingUsers, the audio
     * stream is not subscribed and media-state notifications are withheld.
     */
    private boolean paused;

    /**
     * The stream last passed to playRtmpStream. Engine callbacks for this id also fire the
     * stream-level listener methods. Only the most recent id is tracked.
     */
    private String rtmpStreamId;

    /**
     * Stream id to the view it was last rendered into. renderStream adds entries and
     * stopPlayingStream removes them.
     */
    private Map<String, View> playViews = new HashMap<>();

    /**
     * Keyed by actor id. LinkedHashMap keeps first-insertion order, so getUserList returns users
     * in the order they first joined. Re-adding an existing actor does not move it.
     */
    private Map<String, WcrUser> users = new LinkedHashMap<>();
    private Map<String, WcrUser> pendingUsers = new LinkedHashMap<>();//pause期间join的新用户
    /**
     * Id of an audio-only stream taken from a publish message. resume resubscribes it, and
     * releasePublishStream drops it.
     */
    private String audioStreamId;
    /**
     * addListener prevents duplicates, and every notification loop skips null entries.
     */
    private List<StreamListener> listeners = new ArrayList<>();


    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * The listener is detached from any previous channel before being attached to the new one, so
     * a rebind does not deliver each "channel_notify" event twice.
     */
    public void bindChannel(MessageChannel msgChannel) {
        if (this.msgChannel != null) {
            this.msgChannel.removeEventListener("channel_notify", channelListener);
        }
        this.msgChannel = msgChannel;
        msgChannel.addEventListener("channel_notify", channelListener);
    }

    /**
     * Kept in a field so the same object can be passed to removeEventListener later. A fresh
     * method reference is generally a different object.
     */
    MessageChannel.EventListener channelListener = this::handleChannelMessage;

    /**
     * Malformed JSON is dropped here, before it can be queued.
     */
    private void handleChannelMessage(String msg) {
        JSONObject json;
        try {
            json = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String api = json.optString("api");
        // For non-small-class rooms, a teacher join naming a stream service other than the current
        // engine's version (compared case-insensitively) marks the model not ready. It also marks
        // every user as not joined, so this message and later ones queue until an engine reports
        // join success.
        if ("join".equals(api)) {
            if (!LiveRoomImpl.isSmallClass(liveConfig)) {
                StreamJoin joinBean = JsonParser.getInstance().parse(msg, StreamJoin.class);
                if ("teacher".equals(joinBean.getActorType())) {
                    // With no engine bound there is nothing to compare against, and the message
                    // just falls through to the queue below.
                    if (sdk != null && !sdk.getSdkVersion().equalsIgnoreCase(joinBean.getStreamService())) {
                        //判断是否切换sdk，老师切换sdk需要刷新用户列表
                        sdkReady = false;
                        for (WcrUser user : users.values()) {
                            user.setJoined(false);
                        }
                    }
                }
            }
        }
        // Every message, including "join", passes this gate. For example, an addStream that
        // arrives after bindSdk but before onJoinChannelSuccess is appended here and replayed
        // later.
        if (sdk == null || !sdkReady) {
            //缓存消息等待sdk就绪之后再发出
            pendingCommands.add(msg);
        } else {
            dispatchCommand(msg);
        }
    }

    /**
     * Clearing sdkReady makes channel messages queue until the new engine fires
     * onJoinChannelSuccess. The old engine's listeners are detached first, so its callbacks no
     * longer reach this model.
     */
    public void bindSdk(RtcEngine2 sdk) {
        sdkReady = false;
        if (this.sdk != null) {
            this.sdk.removeEventListener(sdkPlayListener);
            this.sdk.removeVolumeListener(volumeListener);
        }
        this.sdk = sdk;
        this.sdk.setEventListener(sdkPlayListener);
        this.sdk.addVolumeListener(volumeListener);
    }

    /**
     * The config is consulted only through LiveRoomImpl.isSmallClass when a join message arrives.
     */
    public void setLiveConfig(RoomSessionInfo ec) {
        this.liveConfig = ec;
    }

    /**
     * The duplicate test uses equals, so registering the same listener twice still yields one
     * callback per event.
     */
    public void addListener(StreamListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(StreamListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Parses the message again to read "api". optString returns an empty string when the key is
     * missing, and any api not listed, including "join", passes through the switch with no effect.
     */
    private void dispatchCommand(String msg) {
        JSONObject json;
        try {
            json = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            LiveRoomManager.getLogger().error(Logger.getStackTraceString(e));
            LiveRoomManager.getLogger().errorFormat("parse command error: %s", msg);
            return;
        }
        String api = json.optString("api");
        switch (api) {
            case "addStream":
                handleStreamAdd(msg);
                break;
            case "zego_publishStream":
                handlePublishStream(msg);
                break;
            case "removeStream":
                handleStreamRemove(msg);
                break;
            case "updateStreamDeviceStatus":
                // A status of "1" means on and anything else means off. For example, status "0"
                // with streamType "2" turns audio off for that actor. Stream types other than "1"
                // and "2" are ignored.
                UpdateStreamDeviceStatus updateStreamDeviceStatus = JsonSerializer.fromJson(msg, UpdateStreamDeviceStatus.class);
                boolean on = updateStreamDeviceStatus.getStatus().equals("1");
                if ("1".equals(updateStreamDeviceStatus.getStreamType())) {//视频
                    updateMediaState(true, on, updateStreamDeviceStatus.getActorId());
                } else if ("2".equals(updateStreamDeviceStatus.getStreamType())) {//音频
                    updateMediaState(false, on, updateStreamDeviceStatus.getActorId());
                }
                break;
            case "leave":
                handleLeave(msg);
                break;
            case "muteAudio":
                handleMuteAudio(msg);
                break;
            case "muteVideo":
                handleMuteVideo(msg);
                break;
            case "streamctrl":
                // The second listener argument is taken from the command's status flag. Each
                // non-null listener receives the same bean.
                StreamctrlBean streamctrlBean = JsonSerializer.fromJson(msg, StreamctrlBean.class);
                if (this.listeners.size() != 0) {
                    for (StreamListener listener : this.listeners) {
                        if (listener != null) {
                            listener.onStreamCtrl(streamctrlBean, streamctrlBean.getCommand().isStatus());
                        }
                    }
                }
                break;
            case "streamsync":
                StreamsyncBean streamsyncBean = JsonSerializer.fromJson(msg, StreamsyncBean.class);
                if (this.listeners.size() != 0) {
                    for (StreamListener listener : this.listeners) {
                        if (listener != null) {
                            listener.onStreamSync(streamsyncBean, streamsyncBean.getCommand().isStatus());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Acts only when the engine version matches the literal checked here, and only for stream ids
     * starting with "audio_". The id is remembered even while paused, so resume can subscribe it
     * then.
     */
    private void handlePublishStream(String msg) {
        DisplayUtils.checkNotNull(sdk);
        if (sdk.getSdkVersion().equalsIgnoreCase("ZEGO")) {
            ZegoPublishStream bean = JsonSerializer.fromJson(msg, ZegoPublishStream.class);
            if (bean.getStreamId().startsWith("audio_")) {
                audioStreamId = bean.getStreamId();
                if (!paused) {
                    sdk.subscribe(bean.getStreamId());
                }
            }
        }
    }

    /**
     * Mutes all remote audio and video on the engine but leaves user flags untouched (updateEntity
     * is false). It does nothing when no engine is bound.
     */
    public void pause() {
        if (sdk == null) {
            return;
        }
        paused = true;
        setPublishAudio(true, false);
        setPublishVideo(true, false);
    }

    /**
     * Acts only after a pause. It unmutes everything and announces users who joined during the
     * pause. It then sends a reopen (isReopen true) video and audio notification for every user,
     * and resubscribes the remembered audio stream. paused is cleared either way.
     */
    public void resume() {

        if (sdk == null) {
            return;
        }

        if (paused) {
            setPublishAudio(false, false);
            setPublishVideo(false, false);
            //paused期间加入的用户
            for (WcrUser user : pendingUsers.values()) {
                if (this.listeners.size() != 0) {
                    for (StreamListener listener : this.listeners) {
                        if (listener != null) {
                            listener.onUserJoined(user);
                        }
                    }
                }
            }
            // Cleared after the replay so a later resume does not announce the same users again.
            pendingUsers.clear();
            // This runs after the join replay, so listeners hear of each new user before its
            // reopen events.
            for (WcrUser user : users.values()) {
                if (this.listeners.size() != 0) {
                    for (StreamListener listener : this.listeners) {
                        if (listener != null) {
                            listener.onUserVideoChanged(user, true);
                            listener.onUserAudioChanged(user, true);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(audioStreamId)) {
                sdk.subscribe(audioStreamId);
            }
        }
        paused = false;
    }

    /**
     * mute true means video off. Actors not in users are ignored. user.getUserId equals the map
     * key because handleStreamAdd sets it from the same actor id.
     */
    private void handleMuteVideo(String msg) {
        Mute muteBean = JsonSerializer.fromJson(msg, Mute.class);
        WcrUser user = users.get(muteBean.getActorId());
        if (user != null) {
            updateMediaState(true, !muteBean.isMute(), user.getUserId());
        }
    }

    private void handleMuteAudio(String msg) {
        Mute muteBean = JsonSerializer.fromJson(msg, Mute.class);
        WcrUser user = users.get(muteBean.getActorId());
        if (user != null) {
            updateMediaState(false, !muteBean.isMute(), user.getUserId());
        }
    }

    /**
     * The actor is removed from both maps. Listeners hear of the leave only if it was in users,
     * but MediaStats is refreshed in every case.
     */
    private void handleLeave(String msg) {
        LeaveMsg leaveMsg = JsonSerializer.fromJson(msg, LeaveMsg.class);
        WcrUser user = users.remove(leaveMsg.getActorId());
        pendingUsers.remove(leaveMsg.getActorId());
        if (user != null) {
            if (this.listeners.size() != 0) {
                for (StreamListener listener : this.listeners) {
                    if (listener != null) {
                        listener.onUserLeft(user);
                    }
                }
            }
        }
        MediaStats.getInstance().setUsers(getUserList());
    }

    /**
     * The flag is stored even while paused, but the notification (isReopen false) is sent only
     * when not paused. resume later sends isReopen true for all users. An empty roster returns at
     * once.
     */
    private void updateMediaState(boolean video, boolean on, String actorId) {
        if (users.isEmpty()) {
            return;
        }
        WcrUser user = users.get(actorId);
        if (user != null) {
            if (video) {
                user.setVideoOpen(on);
                if (!paused) {
                    if (this.listeners.size() != 0) {
                        for (StreamListener listener : listeners) {
                            if (listener != null) {
                                listener.onUserVideoChanged(user, false);
                            }
                        }
                    }
                }
            } else {
                user.setAudioOpen(on);
                if (!paused) {
                    if (this.listeners.size() != 0) {
                        for (StreamListener listener : listeners) {
                            if (listener != null) {
                                listener.onUserAudioChanged(user, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Users are matched by stream id against the message's stream url, so every user sharing that
     * stream is notified. This method does not remove the entry from users.
     */
    private void handleStreamRemove(String msg) {
        StreamRemove streamRemove = JsonSerializer.fromJson(msg, StreamRemove.class);
        for (WcrUser user : users.values()) {
            if (user.getStreamId().equals(streamRemove.getStreamUrl())) {
                //避免pause期间被移除的用户在resume之后又被通知加入
                pendingUsers.remove(user.getUserId());
                releasePublishStream(user);
                if (this.listeners.size() != 0) {
                    for (StreamListener listener : this.listeners) {
                        if (listener != null) {
                            listener.onUserLeft(user);
                        }
                    }
                }
            }
        }
    }

    //流删除以后要做清理
    private void releasePublishStream(WcrUser user) {
        // All four conditions must hold. The remembered audio stream is then unsubscribed and
        // forgotten, so a later resume will not resubscribe it.
        if ("teacher".equals(user.getActorType()) && user.getStreamType() == 6
                && sdk.getSdkVersion().equalsIgnoreCase("ZEGO")
                && !TextUtils.isEmpty(audioStreamId)) {
            sdk.unsubscribe(audioStreamId);
            audioStreamId = null;
        }
    }

    /**
     * An existing WcrUser is reused, so its playing, play mode and media flags carry over. A new
     * one starts with audio and video open. Stream fields are then overwritten from the message
     * and the user is marked joined.
     */
    private void handleStreamAdd(String msg) {
        StreamAdd streamAdd = JsonSerializer.fromJson(msg, StreamAdd.class);
        WcrUser user = users.get(streamAdd.getActorId());
        if (user == null) {
            user = new WcrUser();
            user.setVideoOpen(true);
            user.setAudioOpen(true);
        }
        user.setStreamId(streamAdd.getStreamUrl());
        user.setUserName(streamAdd.getActorName());
        user.setUserId(streamAdd.getActorId());
        user.setActorType(streamAdd.getActorType());
        user.setTeacherStreamUrl(streamAdd.getTeacherStreamUrl());
        user.setScreenStreamUrl(streamAdd.getScreenStreamUrl());
        user.setStreamType(streamAdd.getStreamType());
        user.setStreamService(streamAdd.getStreamService());
        user.setJoined(true);
        user.setStreamPlayMode(streamAdd.getPlayMode());

        // For an actor already present, put replaces the value but keeps its original position in
        // iteration order.
        users.put(streamAdd.getActorId(), user);

        // While paused, the join is only recorded; resume announces it later.
        if (paused) {
            pendingUsers.put(streamAdd.getActorId(), user);
        } else {
            if (this.listeners.size() != 0) {
                for (StreamListener listener : this.listeners) {
                    if (listener != null) {
                        listener.onUserJoined(user);
                    }
                }
            }
        }
        MediaStats.getInstance().setUsers(getUserList());
    }

    /**
     * Returns a copy, so callers can keep it while the roster changes.
     */
    public List<WcrUser> getUserList() {
        return new ArrayList<>(users.values());
    }

    /**
     * If an engine is bound and the user names a stream service different from the engine's
     * version (case-insensitive), the call is logged and refused. An empty stream service skips
     * the check.
     */
    public void playUserInView(FrameLayout view, int playMode, WcrUser user) {
        if (sdk != null) {

            if (!TextUtils.isEmpty(user.getStreamService())) {
                if (!user.getStreamService().equalsIgnoreCase(sdk.getSdkVersion())) {
                    logError("start playing user [%s]' sdk not match current sdk [%s]", user, sdk.getSdkVersion());
                    return;
                }
            }
        }
        renderStream(view, playMode, user.getStreamId());
    }

    public void playRtmpStream(FrameLayout view, int playMode, String streamUrl, String[] rtmpUrls) {
        // Remembered so engine callbacks for this id also reach onStreamPlaySuccess,
        // onStreamPlayStop and onStreamPlayError.
        this.rtmpStreamId = streamUrl;
        renderStreamWithOptions(view, playMode, streamUrl, rtmpUrls);
    }

    public void playStream(FrameLayout view, int playMode, String streamUrl) {
        renderStream(view, playMode, streamUrl);
    }

    public void playStreamOnTexture(TextureView view, int playMode, String streamUrl) {
        renderStream(view, playMode, streamUrl);
    }

    /**
     * A FrameLayout is rendered as a container. Any other view is cast to TextureView, and the
     * public callers only pass these two types. Each user whose stream id equals streamUrl is then
     * marked playing with the given mode. For example, two users sharing one stream both get
     * setPlaying(true).
     */
    private void renderStream(View view, int playMode, String streamUrl) {
        DisplayUtils.checkNotNull(sdk);
        if (view == null) {
            logInfo("play stream view is null");
            return;
        }
        logInfo("sdk %s start play stream %s", sdk.getSdkVersion(), streamUrl);
        if (view instanceof FrameLayout) {
            sdk.startRemoteContainer(streamUrl, (FrameLayout) view, playMode);
        } else {
            sdk.startRemoteView(streamUrl, (TextureView) view, playMode);
        }
        ReportManager.getInstance().reportStartPull(application, streamUrl, sdk.getSdkVersion());
        playViews.put(streamUrl, view);

        for (WcrUser user : users.values()) {
            if (user.getStreamId().equals(streamUrl)) {
                user.setPlaying(true);
                user.setPlayMode(playMode);
            }
        }
    }

    /**
     * Same steps as renderStream, except that rtmpUrls is passed to the engine's WithKeys start
     * methods.
     */
    private void renderStreamWithOptions(View view, int playMode, String streamUrl, String[] rtmpUrls) {
        DisplayUtils.checkNotNull(sdk);
        if (view == null) {
            logInfo("play stream view is null");
            return;
        }
        logInfo("sdk %s start play stream %s", sdk.getSdkVersion(), streamUrl);
        if (view instanceof FrameLayout) {
            sdk.startRemoteContainerWithKeys(streamUrl, (FrameLayout) view, playMode, rtmpUrls);
        } else {
            sdk.startRemoteViewWithKeys(streamUrl, (TextureView) view, playMode, rtmpUrls);
        }
        ReportManager.getInstance().reportStartPull(application, streamUrl, sdk.getSdkVersion());
        playViews.put(streamUrl, view);

        for (WcrUser user : users.values()) {
            if (user.getStreamId().equals(streamUrl)) {
                user.setPlaying(true);
                user.setPlayMode(playMode);
            }
        }
    }

    /**
     * Subscribes the user's stream for sound only; no view is attached.
     */
    public void startPlayingUser(WcrUser user) {
        startPlayingAudio(user.getStreamId());
    }

    /**
     * 仅播放用户声音
     */
    public void startPlayingAudio(String streamUrl) {
        // Subscribes by stream url, then marks every user on that stream as playing.
        DisplayUtils.checkNotNull(sdk);
        logInfo("start playing audio %s", streamUrl);
        sdk.subscribe(streamUrl);

        for (WcrUser user : users.values()) {
            if (user.getStreamId().equals(streamUrl)) {
                user.setPlaying(true);
            }
        }
    }

    /**
     * If the passed user has no stream id, the stored user with the same user id supplies it. An
     * unknown user is logged and ignored.
     */
    public void stopPlayingUser(WcrUser user) {
        String streamUrl = user.getStreamId();
        if (TextUtils.isEmpty(streamUrl)) {
            WcrUser cachedUser = users.get(user.getUserId());
            if (cachedUser == null) {
                logError("stopPlaying user [name:%s, id:%s] not exist", user.getUserName(), user.getUserId());
                return;
            } else {
                streamUrl = cachedUser.getStreamId();
            }
        }
        stopPlayingStream(streamUrl);
    }

    /**
     * An empty id is logged and ignored. Otherwise the stream is unsubscribed and its view
     * forgotten. Matching users are marked not playing, and a stop-pull report is sent.
     */
    public void stopPlayingStream(String streamId) {
        DisplayUtils.checkNotNull(sdk);
        if (TextUtils.isEmpty(streamId)) {
            logError("stopPlaying streamId null");
            return;
        }
        logInfo("sdk %s stop play stream %s", sdk.getSdkVersion(), streamId);
        sdk.unsubscribe(streamId);
        playViews.remove(streamId);

        for (WcrUser user : users.values()) {
            if (user.getStreamId().equals(streamId)) {
                user.setPlaying(false);
            }
        }
        ReportManager.getInstance().reportStopPull(application, streamId, sdk.getSdkVersion());
    }

    public void setUserAudioOpen(WcrUser user, boolean isOpen) {
        String streamUrl = user.getStreamId();
        setStreamAudioOpen(streamUrl, isOpen);
    }

    /**
     * The engine takes a mute flag, so isOpen is inverted. For example, isOpen false calls
     * muteRemoteAudio(url, true) and sets audioOpen false on matching users.
     */
    public void setStreamAudioOpen(String streamUrl, boolean isOpen) {
        DisplayUtils.checkNotNull(sdk);
        sdk.muteRemoteAudio(streamUrl, !isOpen);
        for (WcrUser user : users.values()) {
            if (user.getStreamId().equals(streamUrl)) {
                user.setAudioOpen(isOpen);
            }
        }
    }

    public void setUserVideoOpen(WcrUser user, boolean isOpen) {
        String streamUrl = user.getStreamId();
        setStreamVideoOpen(streamUrl, isOpen);
    }

    public void setStreamVideoOpen(String streamUrl, boolean isOpen) {
        DisplayUtils.checkNotNull(sdk);
        sdk.muteRemoteVideo(streamUrl, !isOpen);
        for (WcrUser user : users.values()) {
            if (user.getStreamId().equals(streamUrl)) {
                user.setVideoOpen(isOpen);
            }
        }
    }

    /**
     * open true mutes all remote video. With updateEntity true, every user gets playing and
     * videoOpen set to !open. For example, open true sets both to false for all users. pause and
     * resume pass false, so flags stay as they were.
     */
    public void setPublishVideo(boolean open, boolean updateEntity) {
        DisplayUtils.checkNotNull(sdk);
        if (open) {
            sdk.muteAllRemoteVideo(true);
        } else {
            sdk.muteAllRemoteVideo(false);
        }
        if (updateEntity) {
            for (WcrUser user : users.values()) {
                user.setPlaying(!open);
                user.setVideoOpen(!open);
            }
        }
    }

    /**
     * open true mutes all remote audio. With updateEntity true, every user's audioOpen becomes
     * !open.
     */
    public void setPublishAudio(boolean open, boolean updateEntity) {
        DisplayUtils.checkNotNull(sdk);
        if (open) {
            sdk.muteAllRemoteAudio(true);
        } else {
            sdk.muteAllRemoteAudio(false);
        }
        if (updateEntity) {
            for (WcrUser user : users.values()) {
                user.setAudioOpen(!open);
            }
        }
    }

    /**
     * 用户的流未被订阅时可播放
     */
    public boolean isUserPlayable(WcrUser user) {
        DisplayUtils.checkNotNull(sdk);
        if (sdk.getSdkVersion().equalsIgnoreCase("AGORA")) {

            return !sdk.isSubscribed(user.getUserId());
        } else {
            return !sdk.isSubscribed(user.getStreamId());
        }
    }

    /**
     * This only sets the flag. Queued messages stay queued until onJoinChannelSuccess flushes them.
     */
    public void markSdkReady() {
        sdkReady = true;
    }

    /**
     * This runs only from onJoinChannelSuccess. Setting sdkReady first lets later channel messages
     * skip the queue. dispatchCommand never appends to pendingCommands, so the list does not change
     * while it is iterated and can be cleared afterwards.
     */
    private void flushPendingCommands() {
        sdkReady = true;

        //缓存的消息在sdk就绪之后再触发
        if (pendingCommands != null && !pendingCommands.isEmpty()) {
            for (String pendingCommand : pendingCommands) {
                dispatchCommand(pendingCommand);
            }
            pendingCommands.clear();
        }
    }

    /**
     * Built once per model. Its callbacks read the sdk field at call time, so they log whichever
     * engine is currently bound.
     */
    private RtcEventListener sdkPlayListener = new NoOpRtcCallback() {
        @Override
        public void onJoinChannelSuccess(String channel) {
            super.onJoinChannelSuccess(channel);
            // This is the point where the model becomes ready and queued channel messages are
            // replayed.
            flushPendingCommands();
        }

        @Override
        public void onPlaySuccess(String streamID) {
            super.onPlaySuccess(streamID);
            logInfo("sdk %s play stream %s success", sdk.getSdkVersion(), streamID);

            if (sdk.getSdkVersion().equalsIgnoreCase("AGORA")) {
                //AGORA回调的是用户id
                WcrUser wcrUser = users.get(streamID);
                if (null != wcrUser) {
                    if (StreamViewModel.this.listeners.size() != 0) {
                        for (StreamListener listener : StreamViewModel.this.listeners) {
                            if (listener != null) {
                                listener.onUserPlaySuccess(wcrUser);
                            }
                        }
                    }
                }
            } else {
                // For other engines the callback id is a stream id, and every user on that stream
                // is reported.
                for (WcrUser user : users.values()) {

                    if (user.getStreamId().equals(streamID)) {
                        if (StreamViewModel.this.listeners.size() != 0) {
                            for (StreamListener listener : StreamViewModel.this.listeners) {
                                if (listener != null) {
                                    listener.onUserPlaySuccess(user);
                                }
                            }
                        }
                    }
                }
            }

            // This check is separate from the user match, so one stream id can fire both
            // onUserPlaySuccess and onStreamPlaySuccess.
            if (!TextUtils.isEmpty(rtmpStreamId)) {
                logInfo("onPlaySuccess() ---> rtmpStreamId = %s, streamID = %s", rtmpStreamId, streamID);
                if (rtmpStreamId.equals(streamID)) {
                    if (StreamViewModel.this.listeners.size() != 0) {
                        for (StreamListener listener : StreamViewModel.this.listeners) {
                            if (listener != null) {
                                listener.onStreamPlaySuccess(streamID);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPlayStopped(String streamID) {
            super.onPlayStopped(streamID);
            logInfo("sdk %s stop play stream %s success", sdk.getSdkVersion(), streamID);


            for (WcrUser user : users.values()) {

                if (user.getStreamId().equals(streamID)) {
                    if (StreamViewModel.this.listeners.size() != 0) {
                        for (StreamListener listener : StreamViewModel.this.listeners) {
                            if (listener != null) {
                                listener.onUserPlayStop(user);
                            }
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(rtmpStreamId)) {
                logInfo("onPlayStop() ---> rtmpStreamId = %s, streamID = %s", rtmpStreamId, streamID);
                if (rtmpStreamId.equals(streamID)) {
                    if (StreamViewModel.this.listeners.size() != 0) {
                        for (StreamListener listener : StreamViewModel.this.listeners) {
                            if (listener != null) {
                                listener.onStreamPlayStop(streamID);
                            }
                        }
                    }
                }

            }

        }

        @Override
        public void onPlayError(int retryTime, int errorCode, String streamID) {
            super.onPlayError(retryTime, errorCode, streamID);

            // Listeners hear of an error only when retryTime is 0. A value of 99 is only logged,
            // and other values produce nothing.
            if (retryTime == 0) {
                logInfo("sdk %s play stream %s error, errorcode = %s, retryCount = %s", sdk.getSdkVersion(), streamID, errorCode, retryTime);
                for (WcrUser user : users.values()) {

                    if (user.getStreamId().equals(streamID)) {
                        if (StreamViewModel.this.listeners.size() != 0) {
                            for (StreamListener listener : StreamViewModel.this.listeners) {
                                if (listener != null) {
                                    listener.onUserPlayError(errorCode, user);
                                }
                            }
                        }
                    }
                }

                if (!TextUtils.isEmpty(rtmpStreamId)) {
                    logInfo("onPlayError() ---> rtmpStreamId = %s, streamID = %s", rtmpStreamId, streamID);
                    if (rtmpStreamId.equals(streamID)) {
                        if (StreamViewModel.this.listeners.size() != 0) {
                            for (StreamListener listener : StreamViewModel.this.listeners) {
                                if (listener != null) {
                                    listener.onStreamPlayError(errorCode, streamID);
                                }
                            }
                        }
                    }

                }


            } else if (retryTime == 99) {
                logInfo("sdk %s play stream %s error, errorcode = %s, retryCount = %s", sdk.getSdkVersion(), streamID, errorCode, retryTime);
            }
        }


    };

    /**
     * A user matches by user id when the engine version equals the literal checked here, and by
     * stream id for any engine.
     */
    private NetworkQualityListener volumeListener = new NoOpVolumeListener() {
        @Override
        public void onRemoteVolume(String userId, int volume) {
            super.onRemoteVolume(userId, volume);

            for (WcrUser user : users.values()) {

                if ((sdk.getSdkVersion().equalsIgnoreCase("AGORA") && user.getUserId().equals(userId))
                        || user.getStreamId().equals(userId)) {
                    if (StreamViewModel.this.listeners.size() != 0) {
                        for (StreamListener listener : StreamViewModel.this.listeners) {
                            if (listener != null) {
                                // The volume is scaled into levels 0 to 9 by integer division and
                                // capped. For example, 57 gives 5, and 100 gives 10, which is
                                // capped to 9.
                                listener.onVolumeChanged(user, Math.min(volume / 10, 9));
                            }
                        }
                    }
                }
            }

        }
    };


    /**
     * isReopen is true when resume re-announces media, and false for changes from
     * updateMediaState. The rtmpUrl arguments carry the stream id passed to playRtmpStream.
     */
    public interface StreamListener {
        void onUserJoined(WcrUser user);

        void onUserLeft(WcrUser user);

        void onUserVideoChanged(WcrUser user, boolean isReopen);

        void onUserAudioChanged(WcrUser user, boolean isReopen);

        void onVolumeChanged(WcrUser user, int volume);

        void onUserPlayError(int errorCode, WcrUser user);

        void onStreamPlayError(int errorCode, String rtmpUrl);

        void onStreamSync(StreamsyncBean streamsyncBean, boolean isReset);

        void onStreamCtrl(StreamctrlBean streamctrlBean, boolean isOnPageOpen);

        void onUserPlayStop(WcrUser user);

        void onStreamPlayStop(String rtmpUrl);

        void onUserPlaySuccess(WcrUser user);

        void onStreamPlaySuccess(String rtmpUrl);

    }

    /**
     * Every method is empty, so a subclass overrides only the events it handles.
     */
    public static class StreamListenerAdapter implements StreamListener {
        @Override
        public void onUserJoined(WcrUser user) {

        }

        @Override
        public void onUserLeft(WcrUser user) {

        }

        @Override
        public void onUserVideoChanged(WcrUser user, boolean isReopen) {

        }

        @Override
        public void onUserAudioChanged(WcrUser user, boolean isReopen) {

        }

        @Override
        public void onVolumeChanged(WcrUser user, int volume) {

        }

        @Override
        public void onUserPlayError(int errorCode, WcrUser user) {

        }

        @Override
        public void onStreamPlayError(int errorCode, String rtmpUrl) {

        }

        @Override
        public void onStreamSync(StreamsyncBean streamsyncBean, boolean isReset) {

        }

        @Override
        public void onStreamCtrl(StreamctrlBean streamctrlBean, boolean isOnPageOpen) {

        }

        @Override
        public void onUserPlayStop(WcrUser user) {

        }

        @Override
        public void onStreamPlayStop(String rtmpUrl) {

        }

        @Override
        public void onUserPlaySuccess(WcrUser user) {

        }

        @Override
        public void onStreamPlaySuccess(String rtmpUrl) {

        }
    }

}
