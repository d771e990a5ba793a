package com.cytato.liveui.groupclass;

import android.widget.FrameLayout;

import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.MsTeacherRtmpBean;
import com.cytato.livecore.model.WcrUser;
import com.cytato.liveui.interaction.InteractionWebView;
import com.cytato.msgchannel.model.StreamMessage;

/**
 * 功能说明  大班课
 */
public interface GroupClassContract {

    /**
     * Calls the group-class screen must support, such as showing panels, attaching videos and
     * sending messages.
     */
    interface GroupClassView {

        void release();

        void sendResponderAnswer();

        void refreshRoom();

        void reportUnSign();

        void requestTimeSync();

        void initRoom();

        void initInteraction(InteractionWebView interactionWebView);

        /**
         * The teacher stream is drawn into the given container. type and rtmpUrls come from the
         * caller.
         */
        void showStreamVideo(String streamID, int type, FrameLayout flTeacherVideoArea, String[] rtmpUrls);

        void showStudentVideo(WcrUser user, int status, FrameLayout mFLTeacherVideoArea);

        int getHandUpKeepTime();

        /**
         * The callback receives the outcome of the send.
         */
        void sendOnlineTestResult(int questionId, String result, StreamMessage.Callback callback);

        void sendHandUp(String userId, boolean handUp, StreamMessage.Callback callback);

        RoomView getRoomView();

        void setRtmpStreamId(String rtmpStreamId);

        void signIn();

        void stopPlayingStream(String streamId);
    }

    /**
     * Events raised during a group class, such as timers, responder, dice, hand-up, stream and
     * user changes, chat, tests and class status, for the screen to act on.
     */
    interface GroupClassEventListener {
        void onRefreshed();

        void onTimerStarted();

        void onResponderStarted();

        void onTimerStopped();

        void onResponderStopped();

        void onDiceRolled();

        void onHandUpRequested();

        /**
         * isInternal tells which stream service is now in use.
         */
        void onServiceSwitched(boolean isInternal);

        void onRetry();

        void onPlaybackChanged(boolean isPlayBack);

        void onClassEnded();

        void onHelpVisibilityChanged(boolean isShow);

        void onFullScreenChanged(boolean isFullScreen);

        void onDurationUpdated(long duration);

        void onRoleChanged(int role);

        void onMuteChanged(boolean isMute);

        void onUserLeft(WcrUser user);

        void onHandUpCleared();

        void onTeacherOffline();

        void onTeacherOnline();

        void onStreamStateChanged(boolean isFirst, String userId);

        void onRankingChanged(boolean isShow);

        void onChatStatusChanged(String type, boolean isOpen);

        void onAnswerSubmitted(String type, String selectAnswer, String localRightAnswer, int subjectType);

        void onMessageReceived(String method, String from, String message);

        void onOnlineTestChanged(String type, int multiplier);

        void onUserVideoChanged(WcrUser user, int state);

        void onUserJoined(WcrUser user);

        void onTeacherRtmp(MsTeacherRtmpBean msTeacherRtmpBean);

        void onTimer(long currentCountDown);

        void onRollCallResult(int time, String userName, String equipVersion, String firstJoinType);

        void onClassStatus(int status);
    }

}
