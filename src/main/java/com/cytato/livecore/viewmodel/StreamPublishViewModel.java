/*
 * Drives a student's outgoing audio/video stream in a live class and keeps other room members
 * informed about it. It wraps an RtcEngine2, fans the engine's publish, record, network and volume
 * events out to registered ViewModelCallback listeners, and sends addStream, removeStream and
 * device-status messages over a MessageChannel. Mute and join commands arriving on
 * "channel_notify" are handled at once when the engine is ready; otherwise they are queued and
 * replayed by onStreamReady. The flags previewing, publishing and serverRecording remember what to
 * restart after the engine joins a channel or after returning from the background. setSessionInfo
 * must come before setStreamEngine, and the permission checker and message channel must be set
 * before publishing calls.
 */
package com.cytato.livecore.viewmodel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cytato.commonutils.DisplayUtils;
import com.cytato.commonutils.json.JsonParser;
import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.room.LiveRoomImpl;
import com.cytato.livecore.model.Mute;
import com.cytato.livecore.model.StreamAdd;
import com.cytato.livecore.model.StreamJoin;
import com.cytato.livecore.model.StreamRemove;
import com.cytato.livecore.model.UpdateStreamDeviceStatus;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.report.ReportManager;
import com.cytato.logger.core.Logger;
import com.cytato.msgchannel.MessageChannel;
import com.cytato.msgchannel.model.MessageResult;
import com.cytato.rtc.AbstractRtcEngine;
import com.cytato.rtc.event.NetworkQualityListener;
import com.cytato.rtc.event.RtcEngine2;
import com.cytato.rtc.event.RtcEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamPublishViewModel extends BaseViewModel {
  /**
   * Every event is delivered to each registered callback in registration order; serverChange is
   * false when a channel mute command triggers it and true when onForeground replays the stored
   * state.
   */
  public interface ViewModelCallback {
    void onRecordStarted();

    void onStreamStatusChanged(int code);

    void onPublishError(int errorCode, String streamId);

    void onPermissionDenied(String permission);

    void onMuteChanged(boolean muted, boolean serverChange);

    void onMuteChangedForAll(boolean muted, boolean isAll, boolean serverChange);

    void onPublishUrlReady(String publishUrl);

    void onRecordStatus(int code);

    void onLocalVolume(int volumeLevel);

    void onPublishNetworkQuality(int quality);
  }

  /**
   * No-op base so a listener can override only the events it cares about.
   */
  public static class EmptyViewModelCallback implements ViewModelCallback {

    @Override
    public void onRecordStarted() {
    }

    @Override
    public void onStreamStatusChanged(int code) {
    }

    @Override
    public void onPublishError(int errorCode, String streamId) {

    }

    @Override
    public void onPermissionDenied(String permission) {

    }

    @Override
    public void onMuteChanged(boolean muted, boolean serverChange) {

    }

    @Override
    public void onMuteChangedForAll(boolean muted, boolean isAll, boolean serverChange) {

    }

    @Override
    public void onPublishUrlReady(String streamId) {

    }

    @Override
    public void onRecordStatus(int code) {

    }

    @Override
    public void onLocalVolume(int volumeLevel) {

    }

    @Override public void onPublishNetworkQuality(int quality) {

    }
  }

  private Application application;
  private RtcEngine2 streamEngine;
  private MessageChannel messageChannel;
  private RoomSessionInfo sessionInfo;
  private RxPermissions permissionChecker;
  private boolean engineReady;
  /**
   * Raw JSON commands received while no engine was set or it was not ready; replayed in arrival
   * order by flushPendingCommands, then cleared.
   */
  private List<String> pendingCommands = new ArrayList<>();
  private List<ViewModelCallback> callbacks = new ArrayList<>();
  /**
   * Last known audio/video capture state. While in the background, mute commands only update
   * these, and onForeground replays them to callbacks; after a publish succeeds they are announced
   * as device status.
   */
  private boolean audioRecordEnabled = true;
  private boolean videoRecordEnabled = true;
  private boolean inBackground;
  private boolean publishing;
  private boolean previewing;
  /**
   * Reset by setMessageChannel and updated by every muteAudio command addressed to this user.
   */
  private boolean muteForAll;
  private View previewView;
  private int previewRenderMode;
  private String mixStreamId;
  private boolean serverRecording;
  /**
   * Set when a teacher join names a stream service that differs from the engine's SDK version;
   * onForeground consumes it once the engine is ready again.
   */
  private boolean pendingRestart;
  private boolean useBroadcast = true;
  /**
   * Sent verbatim as the play mode of every addStream message.
   */
  private String playMode = "2";

  public void setPlayMode(String playMode) {
    this.playMode = playMode;
  }

  public void setUseBroadcast(boolean useBroadcast) {
    this.useBroadcast = useBroadcast;
  }

  /**
   * Duplicates, judged by equals, are ignored, so a listener is notified once per event.
   */
  public void addCallback(ViewModelCallback callback) {
    if (!callbacks.contains(callback)) {
      callbacks.add(callback);
    }
  }

  public void removeCallback(ViewModelCallback callback) {
    if (callbacks != null) {
      callbacks.remove(callback);
    }
  }

  /**
   * Moves the listener from the old channel to the new one so notify events arrive from only one
   * channel; channel must be non-null because it is dereferenced.
   */
  public void setMessageChannel(MessageChannel channel) {
    muteForAll = false;
    if (messageChannel != null) {
      messageChannel.removeEventListener("channel_notify",
          messageListener);
    }
    messageChannel = channel;
    channel.addEventListener("channel_notify", messageListener);
  }

  /**
   * Malformed JSON is logged and dropped. A teacher join may first invalidate the engine, then any
   * command that arrives while the engine is missing or not ready is queued instead of handled,
   * except teacher joins, which are never queued.
   */
  MessageChannel.EventListener messageListener = message -> {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(message);
    } catch (JSONException e) {
      e.printStackTrace();
      LiveRoomManager.getLogger().error(Logger.getStackTraceString(e));
      LiveRoomManager.getLogger().errorFormat("parse command error: %s", message);
      return;
    }
    String api = jsonObject.optString("api");
    // Example: engine SDK version "A" and a teacher join with streamService "b" differ
    // case-insensitively, so engineReady becomes false and pendingRestart true; the same message
    // then takes the queue branch below and is discarded.
    if ("join".equals(api)) {
      StreamJoin join = JsonParser.getInstance().fromJson(message, StreamJoin.class);
      if ("teacher".equals(join.getActorType())) {
        if (streamEngine != null && !TextUtils.isEmpty(join.getStreamService())) {
          String streamService = streamEngine.getSdkVersion();
          if (!streamService.equalsIgnoreCase(join.getStreamService())) {
            engineReady = false;
            pendingRestart = true;
          }
        }
      }
    }
    // remove(message) drops the first equal string, which is the one just appended, so teacher
    // joins are not replayed later.
    if (streamEngine == null || !engineReady) {
      pendingCommands.add(message);
      if ("join".equalsIgnoreCase(api)) {
        StreamJoin join = JsonParser.getInstance().fromJson(message, StreamJoin.class);
        if ("teacher".equals(join.getActorType())) {
          pendingCommands.remove(message);
        }
      }
      return;
    }
    // optString yields an empty string for a missing "api", so the switch cannot throw; unknown
    // values are ignored.
    switch (api) {
      case "muteAudio":
        handleMuteAudio(message);
        break;
      case "muteVideo":
        handleMuteVideo(message);
        break;
      case "join":
        handleJoin(message);
        break;
    }
  };

  /**
   * Engine event sink; each override forwards to the callbacks after the base no-op call.
   */
  private RtcEventListener streamListener = new AbstractRtcEngine.NoOpRtcCallback() {
    @Override
    public void onJoinChannelSuccess(String channel) {
      super.onJoinChannelSuccess(channel);
      onStreamReady();
    }

    // Announces the new stream, then sends audio (type 2) and video (type 1) status from the
    // current flags, then hands each callback the stream id built from the session and SDK
    // version, and reports the start.
    @Override
    public void onPublishSuccess(String uid) {
      super.onPublishSuccess(uid);
      log("sdk %s push stream %s success", streamEngine.getSdkVersion(), uid);
      String streamService = streamEngine.getSdkVersion();
      sendAddStream(streamService, null);
      setDeviceEnabled(2, audioRecordEnabled, null);
      setDeviceEnabled(1, videoRecordEnabled, null);
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          String streamUrl = LiveRoomImpl.buildStreamId(sessionInfo, streamEngine.getSdkVersion());
          callback.onPublishUrlReady(streamUrl);
        }
      }
      ReportManager.getInstance()
          .reportStartPublish(application, uid, streamEngine.getSdkVersion());
    }

    @Override
    public void onPublishStopped(String uid) {
      super.onPublishStopped(uid);
      log("sdk %s stop push stream %s", streamEngine.getSdkVersion(), uid);
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          callback.onStreamStatusChanged(0);
        }
      }
      ReportManager.getInstance()
          .reportStopPublish(application, uid, streamEngine.getSdkVersion());
    }

    // Only the first failure (retryCount 0) reaches callbacks; retryCount 99 is only logged and
    // every other count is silent.
    @Override
    public void onPublishError(int retryCount, int errorCode, String streamId) {
      super.onPublishError(retryCount, errorCode, streamId);
      if (retryCount == 0) {
        log("sdk %s publish stream %s error, errorcode = %s, retryCount = %s",
            streamEngine.getSdkVersion(), streamId, errorCode, retryCount);
        if (callbacks.size() != 0) {
          for (ViewModelCallback callback : callbacks) {
            callback.onPublishError(errorCode, streamId);
          }
        }
      } else if (retryCount == 99) {
        log("sdk %s publish stream %s error, errorcode = %s, retryCount = %s",
            streamEngine.getSdkVersion(), streamId, errorCode, retryCount);
      }
    }

    @Override
    public void onEngineError(int code, String msg) {
      super.onEngineError(code, msg);
      log("sdk %s error ---> code = %s --- msg = %s", streamEngine.getSdkVersion(), code, msg);
    }

    @Override
    public void onRecordStarted() {
      super.onRecordStarted();
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          callback.onRecordStarted();
        }
      }
    }

    @Override
    public void onRecordStatus(int errCode) {
      super.onRecordStatus(errCode);
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          callback.onRecordStatus(errCode);
        }
      }
    }

    @Override
    public void onNetworkQuality(int type, int quality, String streamId) {
      super.onNetworkQuality(type, quality, streamId);
      // Only type 0, the published stream, is forwarded, carrying its quality level.
      if (type == 0) {
        if (callbacks.size() != 0) {
          for (ViewModelCallback callback : callbacks) {
            callback.onPublishNetworkQuality(quality);
          }
        }
      }
    }
  };
  private NetworkQualityListener volumeListener = new AbstractRtcEngine.NoOpVolumeListener() {

    // Scales the engine volume to a level of at most 9: 47 gives 4, and 100 gives 10, capped to 9.
    @Override
    public void onLocalVolume(String streamId, int volume) {
      super.onLocalVolume(streamId, volume);
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          callback.onLocalVolume(Math.min(volume / 10, 9));
        }
      }
    }
  };

  /**
   * 学生端接受到禁用摄像头命令时回调
   *
   * @see StreamPublishViewModel.ViewModelCallback#onMuteChanged(boolean, boolean)
   * @see StreamPublishViewModel#handleMuteAudio(String)
   * @see StreamPublishViewModel#sendAddStream(String, String)
   */
  private void handleMuteVideo(String message) {
    // Only commands whose actor id matches the local user are applied; muted == 0 maps to video
    // enabled. In the foreground, videoRecordEnabled is left unchanged here and only callbacks are
    // told.
    Mute mute = JsonParser.getInstance().fromJson(message, Mute.class);
    String actorId = sessionInfo.getJoinInfo().getUser().getUserId();

    if (mute.getActorId().equals(actorId)) {
      if (inBackground) {
        videoRecordEnabled = mute.getMuted() == 0;
      } else {
        if (callbacks.size() != 0) {
          for (ViewModelCallback callback : callbacks) {
            callback.onMuteChanged(mute.getMuted() == 0, false);
          }
        }
      }
    }
  }

  /**
   * 学生端接受到禁用麦克风命令时回调
   *
   * @see StreamPublishViewModel.ViewModelCallback#onMuteChangedForAll(boolean, boolean,
   * boolean)
   * @see StreamPublishViewModel#handleMuteVideo(String)
   * @see StreamPublishViewModel#sendAddStream(String, String)
   */
  private void handleMuteAudio(String message) {
    Mute mute = JsonParser.getInstance().fromJson(message, Mute.class);
    String actorId = sessionInfo.getJoinInfo().getUser().getUserId();

    // muteForAll is stored in both the foreground and background branches, so onForeground can
    // replay it later.
    if (mute.getActorId().equals(actorId)) {
      muteForAll = mute.isForAll();
      if (inBackground) {
        audioRecordEnabled = mute.getMuted() == 0;
      } else {
        if (callbacks.size() != 0) {
          for (ViewModelCallback callback : callbacks) {
            callback.onMuteChangedForAll(mute.getMuted() == 0, mute.isForAll(), false);
          }
        }
      }
    }
  }

  /**
   * sessionInfo must be set before this call, because it reads the class type. The engine stays
   * not ready until onEngineInit or the engine's onJoinChannelSuccess callback.
   */
  public void setStreamEngine(RtcEngine2 iLiveStreamEngine) {
    // Ready is cleared first; readiness returns only through onEngineInit or a channel join. The
    // old engine's listeners are detached so its events no longer reach this object.
    engineReady = false;
    if (streamEngine != null) {
      streamEngine.removeEventListener(streamListener);
      streamEngine.removeVolumeListener(volumeListener);
    }
    // Class type 0 resets both capture flags to enabled; other class types keep the previous state
    // across engine swaps.
    if (sessionInfo.getJoinInfo().getClassInfo().getClasstype() == 0) {
      audioRecordEnabled = true;
      videoRecordEnabled = true;
    }
    streamEngine = iLiveStreamEngine;

    streamEngine.setEventListener(streamListener);
    streamEngine.addVolumeListener(volumeListener);
  }

  public void setSessionInfo(RoomSessionInfo sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  public void setPermissionChecker(RxPermissions permissionChecker) {
    this.permissionChecker = permissionChecker;
  }

  public boolean isPublishing() {
    return publishing;
  }

  @SuppressLint("CheckResult") public boolean startPreview(FrameLayout previewView, int mode) {
    return startPreviewView(previewView, mode);
  }

  /**
   * Without camera permission, callbacks are told and nothing is stored, so a later restore will
   * not retry this preview. The stored view and mode let restorePublishState reopen the preview; a
   * non-FrameLayout is cast to TextureView, matching the two public callers.
   */
  private boolean startPreviewView(View previewView, int mode) {
    DisplayUtils.checkNotNull(streamEngine);
    if (!permissionChecker.isGranted(Manifest.permission.CAMERA)) {
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          callback.onPermissionDenied(Manifest.permission.CAMERA);
        }
      }
      return false;
    }
    this.previewView = previewView;
    this.previewRenderMode = mode;
    if (previewView instanceof FrameLayout) {
      streamEngine.setLocalContainer((FrameLayout) previewView, mode);
    } else {
      streamEngine.setLocalView((TextureView) previewView, mode);
    }
    previewing = true;
    return true;
  }

  public boolean startPreviewOnTexture(TextureView previewTexture, int mode) {
    return startPreviewView(previewTexture, mode);
  }

  /**
   * Clearing previewing stops restorePublishState from reopening the preview; the stored view is
   * kept.
   */
  public boolean stopPreview() {
    streamEngine.stopPreview();
    previewing = false;
    return true;
  }

  /**
   * publishing is set before any check, so even a call that returns false because the engine is
   * not ready is retried by restorePublishState. Permission denials still announce the stream and
   * send status "5" for the missing device; that repeats on every retry.
   */
  public boolean startPublish() {
    DisplayUtils.checkNotNull(sessionInfo);
    DisplayUtils.checkNotNull(streamEngine);
    publishing = true;

    if (!permissionChecker.isGranted(Manifest.permission.CAMERA)) {
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          callback.onPermissionDenied(Manifest.permission.CAMERA);
        }
      }
      sendAddStream(streamEngine.getSdkVersion(), null);
      sendDeviceStatus(1, "5", null);
    }

    if (!permissionChecker.isGranted(Manifest.permission.RECORD_AUDIO)) {
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          callback.onPermissionDenied(Manifest.permission.RECORD_AUDIO);
        }
      }
      sendDeviceStatus(2, "5", null);
    }
    // Returning false leaves publishing true, so onStreamReady or a pending restart will call this
    // method again.
    if (!engineReady) {
      log("startPublish: liveStreamEngine not init");
      return false;
    } else {
      String liveUrl = LiveRoomImpl.buildStreamId(sessionInfo, streamEngine.getSdkVersion());
      streamEngine.startPublish(liveUrl);
      log("start publish with -> %s", liveUrl);
    }
    return true;
  }

  /**
   * removeStream is sent even when stopPublish returns false because the engine is not ready.
   */
  public boolean stopPublishAndRemove() {
    stopPublish();
    sendRemoveStream();
    return true;
  }

  /**
   * If the engine is not ready, publishing stays true and the stream will be restarted by the next
   * restore.
   */
  public boolean stopPublish() {
    DisplayUtils.checkNotNull(sessionInfo);
    DisplayUtils.checkNotNull(streamEngine);
    if (!engineReady) {
      log("stopPublish: liveStreamEngine not init");
      return false;
    } else {
      streamEngine.stopPublish();
      String uid = LiveRoomImpl.buildStreamId(sessionInfo, streamEngine.getSdkVersion());
      ReportManager.getInstance()
          .reportStopPublish(application, uid, streamEngine.getSdkVersion());
      log("stop publish");
    }
    publishing = false;
    return true;
  }

  /**
   * Checks run in order: permission, then readiness, then the engine call. On either failure
   * audioRecordEnabled keeps its old value. Small classes get no device-status messages from this
   * method.
   */
  public boolean setRecordAudio(boolean enable) {
    DisplayUtils.checkNotNull(streamEngine);
    if (!permissionChecker.isGranted(Manifest.permission.RECORD_AUDIO)) {
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          callback.onPermissionDenied(Manifest.permission.RECORD_AUDIO);
        }
      }
      if (!LiveRoomImpl.isSmallClass(sessionInfo)) {
        sendDeviceStatus(2, "5", null);
      }
      return false;
    }
    if (!engineReady) {
      log("setRecordAudio: liveStreamEngine not init");
      return false;
    } else {
      streamEngine.enableLocalAudio(enable);
      log("set audio record -> %s", enable);
    }
    audioRecordEnabled = enable;
    if (!LiveRoomImpl.isSmallClass(sessionInfo)) {
      setDeviceEnabled(2, audioRecordEnabled, null);
    }
    return true;
  }

  public boolean setRecordVideo(boolean enable) {
    DisplayUtils.checkNotNull(streamEngine);
    if (!permissionChecker.isGranted(Manifest.permission.CAMERA)) {
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          callback.onPermissionDenied(Manifest.permission.CAMERA);
        }
      }
      if (!LiveRoomImpl.isSmallClass(sessionInfo)) {
        sendDeviceStatus(1, "5", null);
      }
      return false;
    }
    if (!engineReady) {
      log("setRecordVideo: liveStreamEngine not init");
      return false;
    } else {
      log("set video record -> %s", enable);
      // The engine takes a mute flag, so enable is inverted.
      streamEngine.muteLocalVideo(!enable);
    }
    videoRecordEnabled = enable;
    if (!LiveRoomImpl.isSmallClass(sessionInfo)) {
      setDeviceEnabled(1, videoRecordEnabled, null);
    }
    return true;
  }

  /**
   * Reports engine initialization, not the publishing flag.
   */
  public boolean isStreaming() {
    DisplayUtils.checkNotNull(streamEngine);
    return streamEngine.isInitialized();
  }

  public void setApplication(Application application) {
    this.application = application;
  }

  /**
   * Requires camera permission and a ready engine. The room's record URL is passed as the origin
   * stream, and mixStreamId plus serverRecording are kept so restorePublishState can restart
   * recording.
   */
  public boolean startServerRecord(String mixStreamId) {
    DisplayUtils.checkNotNull(streamEngine);
    DisplayUtils.checkNotNull(sessionInfo);
    if (!permissionChecker.isGranted(Manifest.permission.CAMERA)) {
      if (callbacks.size() != 0) {
        for (ViewModelCallback callback : callbacks) {
          callback.onPermissionDenied(Manifest.permission.CAMERA);
        }
      }
      return false;
    }
    if (!engineReady) {
      log("startServerRecordWithStreamId: liveStreamEngine not init");
      return false;
    }
    String roomId = sessionInfo.getRoomLevelConfig().getRecordUrl();
    streamEngine.startRecord(roomId, mixStreamId);

    log("start server record with originStreamId:%s, and mixStreamId:%s",
        roomId,
        mixStreamId);
    this.mixStreamId = mixStreamId;

    serverRecording = true;
    return true;
  }

  public void setResolution(int width, int height) {
    DisplayUtils.checkNotNull(streamEngine);
    streamEngine.setVideoSize(width, height);
  }

  public void stopCapture() {
    DisplayUtils.checkNotNull(streamEngine);
    streamEngine.resetVideoSize();
  }

  /**
   * inBackground makes mute commands store flags only and stops onStreamReady from restoring the
   * publish state; non-small classes also broadcast a background status.
   */
  public void onBackground() {
    if (streamEngine == null) {
      return;
    }
    streamEngine.pause();
    if (!LiveRoomImpl.isSmallClass(sessionInfo)) {
      sendNotifyBackground(null);
    }
    inBackground = true;
    log("stream goBackground");
  }

  /**
   * Work happens only after a matching onBackground. Stored capture flags are replayed with
   * serverChange true. If the engine is not ready yet, pendingRestart stays set for a later
   * foreground transition.
   */
  public void onForeground() {
    if (streamEngine == null) {
      return;
    }
    if (inBackground) {
      streamEngine.resume();
      for (ViewModelCallback callback : callbacks) {
        callback.onMuteChanged(videoRecordEnabled, true);
        callback.onMuteChangedForAll(audioRecordEnabled, muteForAll, true);
      }
      if (pendingRestart && engineReady) {
        restorePublishState();
        pendingRestart = false;
      }
    }
    inBackground = false;
    log("stream backForeground");
  }

  /**
   * Marks the engine ready without replaying queued commands or restoring state; only
   * onStreamReady does both.
   */
  public void onEngineInit() {
    engineReady = true;
  }

  /**
   * Runs from the engine's onJoinChannelSuccess callback. Queued commands are replayed before the
   * publish state is restored. While in the background, restoring is left out, and only the
   * pendingRestart path in onForeground restores later.
   */
  private void onStreamReady() {
    engineReady = true;
    flushPendingCommands();
    if (!inBackground) {
      restorePublishState();
    }
  }

  /**
   * Restores preview, then publishing, then server recording; each call re-checks permission and
   * readiness itself.
   */
  private void restorePublishState() {
    if (previewing) {
      if (previewView != null) {
        startPreviewView(previewView, previewRenderMode);
      }
    }
    if (publishing) {
      startPublish();
    }
    if (serverRecording && !TextUtils.isEmpty(mixStreamId)) {
      startServerRecord(mixStreamId);
    }
  }

  /**
   * Handlers run here with engineReady already true. A message that fails to parse ends the loop
   * with a return before clear(), so the queue is kept as is.
   */
  private void flushPendingCommands() {
    if (pendingCommands == null || pendingCommands.isEmpty()) {
      return;
    }
    for (String message : pendingCommands) {
      JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(message);
      } catch (JSONException e) {
        e.printStackTrace();
        LiveRoomManager.getLogger().error(Logger.getStackTraceString(e));
        LiveRoomManager.getLogger().errorFormat("parse command error: %s", message);
        return;
      }
      String api = jsonObject.optString("api");
      switch (api) {
        case "muteAudio":
          handleMuteAudio(message);
          break;
        case "muteVideo":
          handleMuteVideo(message);
          break;
        case "join":
          handleJoin(message);
          break;
        // changeStream can be queued by the listener but is matched and ignored here.
        case "changeStream":
          break;
      }
    }
    pendingCommands.clear();
  }

  /**
   * Builds the addStream payload; appId falls back to "0" when the institution id is empty, and
   * the stream service is lower-cased. Small classes always send to the teacher; otherwise an
   * empty toId broadcasts, and a join from actor "s2" sends directly to "s2".
   */
  private void sendAddStream(String streamService, String toId) {
    WcrClassJoinInfo joinInfo = sessionInfo.getJoinInfo();
    String roomId = joinInfo.getClassInfo().getClassUUID();
    String actorId = joinInfo.getUser().getUserId();
    String streamUrl =
        LiveRoomImpl.buildStreamId(sessionInfo, streamEngine.getSdkVersion());

    StreamAdd data = new StreamAdd();
    data.setApi("addStream");
    data.setRoomId(roomId);
    data.setActorId(actorId);
    data.setStreamUrl(streamUrl);
    data.setPlayMode(this.playMode);
    data.setActorType("student");
    if (!TextUtils.isEmpty(joinInfo.getUser().getUserName())) {
      data.setActorName(joinInfo.getUser().getUserName());
    }
    data.setStreamType(3);
    if (!TextUtils.isEmpty(streamService)) {
      data.setStreamService(streamService.toLowerCase());
    }
    if (!TextUtils.isEmpty(joinInfo.getClassInfo().getInstitutionID())) {
      data.setAppId(joinInfo.getClassInfo().getInstitutionID());
    } else {
      data.setAppId("0");
    }
    data.setVersion(1);
    String message = JsonSerializer.toJson(data);
    log("addStreamInner info -> %s", message);

    if (LiveRoomImpl.isSmallClass(sessionInfo)) {
      toId = joinInfo.getClassInfo().getTeacherID();
    }
    if (TextUtils.isEmpty(toId)) {
      messageChannel.sendStreamBroadcast(message,
          result -> onAddStreamBroadcastResult(result));
    } else {
      messageChannel.sendStreamToTarget(message, toId,
          result -> onAddStreamDirectResult(result));
    }
  }

  private void onAddStreamBroadcastResult(MessageResult result) {
    log("addStreamInner broadcast sendAddStream---> %s", result);
  }

  private void onAddStreamDirectResult(MessageResult result) {
    log("addStreamInner direct sendAddStream---> %s", result);
  }

  public void sendRemoveStream() {
    WcrClassJoinInfo joinInfo = sessionInfo.getJoinInfo();
    StreamRemove data = new StreamRemove();
    data.setApi("removeStream");
    data.setStreamUrl(LiveRoomImpl.buildStreamId(sessionInfo,
        streamEngine.getSdkVersion()));
    data.setActorId(joinInfo.getUser().getUserId());
    String message = JsonSerializer.toJson(data);
    log("removeStream info -> %s", message);

    // All other class types, including 0, broadcast the removal to the room.
    int classType = joinInfo.getClassInfo().getClasstype();
    // class types 1, 2, 5 and 6 send the removal to the teacher only
    if (classType != 1 && classType != 2 && classType != 5 && classType != 6) {
      messageChannel.sendStreamBroadcast(message,
          result -> onRemoveStreamBroadcastResult(result));
    } else {
      messageChannel.sendStreamToTarget(JsonSerializer.toJson(data),
          joinInfo.getClassInfo().getTeacherID(),
          result -> onRemoveStreamDirectResult(result));
    }
  }

  private void onRemoveStreamDirectResult(MessageResult result) {
    log("remove stream result -> %s", result);
  }

  private void onRemoveStreamBroadcastResult(MessageResult result) {
    log("remove stream result -> %s", result);
  }

  /**
   * Type 1 checks camera permission and any other type checks microphone permission. Enabling
   * without permission sends status "5" with no target instead. Example: type 2, enable true,
   * microphone granted gives sendDeviceStatus(2, "1", null); enable false gives status "2".
   */
  private void setDeviceEnabled(int type, boolean enable, String toId) {
    if (type == 1) {
      if (enable && !permissionChecker.isGranted(Manifest.permission.CAMERA)) {
        sendDeviceStatus(1, "5", null);
        return;
      }
    } else {
      if (enable && !permissionChecker.isGranted(Manifest.permission.RECORD_AUDIO)) {
        sendDeviceStatus(2, "5", null);
        return;
      }
    }
    String status = enable ? "1" : "2";
    sendDeviceStatus(type, status, toId);
  }

  /**
   * streamType is "1" for type 1 and "2" otherwise. When useBroadcast is false the teacher id
   * replaces any toId, so the message goes direct; otherwise an empty toId broadcasts.
   */
  private void sendDeviceStatus(int type, String status, String toId) {
    DisplayUtils.checkNotNull(sessionInfo);
    WcrClassJoinInfo joinInfo = sessionInfo.getJoinInfo();
    UpdateStreamDeviceStatus data = new UpdateStreamDeviceStatus();
    data.setActorId(joinInfo.getUser().getUserId());
    if (!TextUtils.isEmpty(joinInfo.getClassInfo().getInstitutionID())) {
      data.setAppId(joinInfo.getClassInfo().getInstitutionID());
    } else {
      data.setAppId("0");
    }
    data.setRoomId(joinInfo.getClassInfo().getClassUUID());
    // The stream id depends on the engine's SDK version, so an engine must already be set.
    data.setStreamUrl(LiveRoomImpl.buildStreamId(sessionInfo, streamEngine.getSdkVersion()));
    data.setVersion(1);
    data.setStreamType(type == 1 ? "1" : "2");
    data.setStatus(status);

    if (!useBroadcast) {
      toId = joinInfo.getClassInfo().getTeacherID();
    }

    log("update device status -> %s", data.toString());
    if (TextUtils.isEmpty(toId)) {
      messageChannel.sendStreamBroadcast(JsonSerializer.toJson(data),
          result -> onDeviceStatusBroadcastResult(result));
    } else {
      messageChannel.sendStreamToTarget(JsonSerializer.toJson(data),
          toId, result -> onDeviceStatusDirectResult(result));
    }
  }

  private void onDeviceStatusBroadcastResult(MessageResult result) {
    log("broadcast updateStreamDeviceStatus---> %s", result);
  }

  private void onDeviceStatusDirectResult(MessageResult result) {
    log("direct updateStreamDeviceStatus---> %s", result);
  }

  /**
   * Same routing as sendDeviceStatus, with streamType "1" and status "6".
   */
  private void sendNotifyBackground(String toId) {
    DisplayUtils.checkNotNull(sessionInfo);
    WcrClassJoinInfo joinInfo = sessionInfo.getJoinInfo();
    UpdateStreamDeviceStatus data = new UpdateStreamDeviceStatus();
    data.setActorId(joinInfo.getUser().getUserId());
    if (!TextUtils.isEmpty(joinInfo.getClassInfo().getInstitutionID())) {
      data.setAppId(joinInfo.getClassInfo().getInstitutionID());
    } else {
      data.setAppId("0");
    }
    data.setRoomId(joinInfo.getClassInfo().getClassUUID());
    data.setStreamUrl(LiveRoomImpl.buildStreamId(sessionInfo, streamEngine.getSdkVersion()));
    data.setVersion(1);
    data.setStreamType("1");
    data.setStatus("6");

    if (!useBroadcast) {
      toId = joinInfo.getClassInfo().getTeacherID();
    }

    log("notifyUserToBackground -> %s", data.toString());
    if (TextUtils.isEmpty(toId)) {
      messageChannel.sendStreamBroadcast(JsonSerializer.toJson(data),
          result -> onNotifyBackgroundBroadcastResult(result));
    } else {
      messageChannel.sendStreamToTarget(JsonSerializer.toJson(data), toId,
          result -> onNotifyBackgroundDirectResult(result));
    }
  }

  private void onNotifyBackgroundBroadcastResult(MessageResult result) {
    log("broadcast notifyUserToBackground---> %s", result);
  }

  private void onNotifyBackgroundDirectResult(MessageResult result) {
    log("direct notifyUserToBackground---> %s", result);
  }

  /**
   * Runs only while publishing with a ready engine. In non-small classes it re-announces the
   * stream directly to the joining actor, then sends that actor the background status, or, in the
   * foreground, sends audio and video status with no target. Small classes send nothing.
   */
  private void handleJoin(String message) {
    StreamJoin msg = JsonParser.getInstance().fromJson(message, StreamJoin.class);
    log("recordingVM handleJoinMsg ---> isPublishing = " + publishing + " --- available = " + engineReady);
    if (publishing && engineReady) {
      String streamService = streamEngine.getSdkVersion();
      if (!LiveRoomImpl.isSmallClass(sessionInfo)) {
        sendAddStream(streamService, msg.getActorId());
      }
      if (inBackground) {
        if (!LiveRoomImpl.isSmallClass(sessionInfo)) {
          sendNotifyBackground(msg.getActorId());
        }
      } else {
        if (!LiveRoomImpl.isSmallClass(sessionInfo)) {
          setDeviceEnabled(2, audioRecordEnabled, null);
          setDeviceEnabled(1, videoRecordEnabled, null);
        }
      }
    } else {
      log("recordingVM handle join msg publishing is no");
    }
  }
}
