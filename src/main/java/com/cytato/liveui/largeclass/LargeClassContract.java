package com.cytato.liveui.largeclass;

import android.view.SurfaceView;
import android.view.TextureView;

import com.cytato.chat.ui.ChatView;
import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.room.RoomState;
import com.cytato.media.player.StreamInfo;
import com.cytato.media.player.StreamPlayer;

import java.util.List;

/**
 * Holds the two interfaces the large-class room is split into. Both declare showQuestion,
 * hideQuestion, refreshWatermark, dismissHelp and isFullScreen with identical signatures. A class
 * implementing both therefore supplies one method for each.
 */
public interface LargeClassContract {

  interface LargeClassRoomPresenter {

    void setVolume(int volume);

    void showWarning(String warning);

    void setNetworkQuality(int rxQuality);

    void setTeacherVolume(int teacherVolume);

    void onFocus();

    void onBackgrounded();

    void onForeground();

    void updateOnlineNum(int onlineNum);

    void setRoomName(String roomName);

    void setPullStreamList(List<RoomLevelConfigInfo.NewPullListBean> list);

    void showNotice(String noticeType, String title, String url, int warag);

    void setNoticeText(String noticeText);

    void setFullScreen(boolean isFullScreen);

    void setOnlineCountShown(boolean isShown);

    void onRecover();

    void onEnterRoom();

    void onExitRoom();

    boolean isFullScreen();

    boolean isPlaying();

    void showHint(String hintMessage);

    void showErrorMessage(String errorMessage);

    void onRetry();

    boolean isHandUp();

    void showEnd();

    void showInvite();

    void setMicrophoneOn(boolean isMicOn);

    void setCameraOn(boolean isCameraOn);

    void setSpeakerOn(boolean isSpeakerOn);

    void setHandUpVisible(boolean handUpVisible);

    void setQuestionVisible(boolean isQuestionVisible);

    void clearChat();

    void setChatEnabled(boolean enabled);

    void setVideoMuted(boolean isVideoMuted);

    void setMicMuted(boolean isMicMuted);

    void setTitle(String title);

    void hideEmptyState();

    void showEmptyState();

    void setWatermark(String watermark);

    void refreshWatermark();

    void setProgress(int offset, int duration);

    void setCountdown(int countdown);

    void setTimerConfig(int width, int height, int marginTop, int marginLeft, int padding, int radius);

    void release();

    void hideLoading();

    void resetState();

    void dismissHelp();

    void showQuestion();

    void hideQuestion();

    /**
     * Takes only the stream list and returns the StreamPlayer for the PPT stream.
     */
    StreamPlayer bindPptView(List<StreamInfo> list);

    void notifyUserJoined(WcrUser user);

    void notifyUserLeft(WcrUser user);

    void onRoomStateChanged(RoomState state);

  }

  interface LargeClassRoomView {

    void applyJoinInfo(WcrClassJoinInfo info);

    void startPlayStream();

    void startPublishStream();

    void setIsVideoCallMute(boolean bMute);

    void setIsMute(boolean mute);

    void startVideoCall();

    void hangUpVideoCall();

    int getAudioCaptureStereoMode();

    void setAudioRoute(int route);

    void showNoticeBar();

    void hideWatermark();

    void refreshWatermark();

    void showQuestion();

    void hideQuestion();

    /**
     * Unlike bindPptView, this also receives the SurfaceView to render into, and it returns the
     * StreamPlayer.
     */
    StreamPlayer startPptPlayback(List<StreamInfo> list, SurfaceView sfPpt);

    /**
     * Returns a boolean for the given TextureView. The attach methods below take the same view
     * type.
     */
    boolean checkTextureAttached(TextureView textureView);

    void attachLocalVideo(TextureView textureView);

    void attachTeacherVideo(TextureView textureView);

    void bindChatView(ChatView chatView);

    void dismissHelp();

    void bindQuestionWebView(WcrWebView questionWebView);

    boolean isFullScreen();

  }

}
