/*
 * Declares the two-way contract for the large-class live room: one interface gathers the calls
 * that change what the screen shows, the other gathers the room, player and lifecycle operations
 * the screen asks for. Neither interface holds state or code, so each implementer keeps its own.
 * The screen passes its own SurfaceView, TextureView, WcrWebView and ChatView instances into
 * LargeClassRoomView, so playback, the answer card and chat render into views the screen owns.
 * LivePlayer instances come back from both sides.
 */
package com.cytato.liveui.largeclass;

import android.view.SurfaceView;
import android.view.TextureView;

import com.cytato.chat.ui.ChatView;
import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.room.RoomView;
import com.cytato.player.core.LivePlayer;
import com.cytato.player.core.StreamSource;

import java.util.List;

/**
 * Holds the two interfaces the large-class room is split into: LargeClassRoomPresenter is what
 * the presenter calls on the screen, LargeClassRoomView is what the screen calls on the presenter.
 */
public interface LargeClassContract {

  /**
   * Most members return void and only push state to the screen, but isTalkViewReady,
   * hasTalkPermissions and startLocalVideo return a boolean and createPlayer returns a LivePlayer,
   * so an implementer must produce these answers before returning.
   */
  interface LargeClassRoomPresenter {

    void onJoinRoomFailed();

    void setLiveRoom(RoomView roomView);

    void updateLineList(List<RoomLevelConfigInfo.NewPullListBean> list);

    void closeRoom();

    void clearChat();

    void onLeaveRoomFailed();

    void requestPermissions();

    void onRoomReconnect();

    void resetPlayerView();

    void closeTalkViews();

    void showPlaceholder(boolean show);

    void showAnswerCard(boolean show);

    void setLineSwitchEnabled(boolean enabled);

    void updateTeacherVolume(int level);

    void onTeacherAudioStateChanged(WcrUser user);

    void onTeacherVideoStateChanged(WcrUser user);

    void updateLocalVolume(int level);

    void showTalkUserName(String name);

    void showToast(String text);

    void setChatEnabled(boolean enabled);

    void updateOnlineCount(int onlineCount);

    void showHandUp(boolean show);

    void onClassStarted(String classStartTime);

    void onClassEnded(String classOverTime);

    void updateVideoRegion(int baseWidth, int baseHeight, int x, int y, int width, int height);

    void showVoteResult(String cmd, String cause, String state, int seconds);

    LivePlayer createPlayer(List<StreamSource> sources);

    void setSelectedLine(int position);

    void setScreenStreamMissing(boolean missing);

    boolean isTalkViewReady();

    void showTeacherVideo();

    void refreshVideoLayout();

    void showCoursewareVideo();

    void showBuffering(boolean show);

    void showTip(String tip);

    void onTalkEnded();

    void resetTalkViews();

    void setHandUpEnabled(boolean enabled);

    boolean hasTalkPermissions();

    void requestTalkPermissions();

    void showToastRes(int resId);

    void showTalkViews();

    void onTalkStarted();

    boolean startLocalVideo();

    void setTalking(boolean talking);

    void hideCover();

    void onTeacherLeft();

    void showNotice(String notice);

    void setChatBanned(boolean banned);

    void showLineError(String error);

    void updateRetryCount(int retryCount, int lineCount);

    void onLineSwitched();

  }

  /**
   * Besides room and player operations it takes the onStart, onStop and onDestroy hooks, so one
   * implementation receives both user actions and lifecycle events.
   */
  interface LargeClassRoomView {

    void applyJoinInfo(WcrClassJoinInfo info);

    void leaveRoom();

    /**
     * Returns the LivePlayer it starts, mirroring createPlayer on the other interface, so the
     * caller holds the player it will later pause, start or replace.
     */
    LivePlayer startPptPlayback(List<StreamSource> sources, SurfaceView surfaceView);

    void initAnswerCard(WcrWebView webView);

    void updateStreamSources();

    /**
     * Both this and the other side's startLocalVideo return a boolean, so local video start-up
     * reports success or failure to its caller instead of throwing.
     */
    boolean prepareLocalVideo(TextureView textureView);

    void playTeacherVideo(TextureView textureView);

    void stopTeacherVideo();

    void playCoursewareVideo(TextureView textureView);

    void stopCoursewareVideo();

    void hangUpVideoCall();

    int getHandUpKeepTime();

    void sendHandUp(boolean handUp);

    void switchLine(int index);

    void setCoursewareMode(boolean isCoursewareMode);

    void initChatView(ChatView chatView);

    void onStart();

    void onStop();

    void pausePlayer();

    void startPlayer();

    void onDestroy();

    boolean isTeacherOnline();

  }

}
