/*
 * Declares the two interfaces of the group-class screen, with no implementation. GroupClassView
 * lists operations the screen can ask the room side for: room set-up and refresh, sign-in, stream
 * and student video playback, and sending hand-up and online-test messages.
 * GroupClassEventListener carries room events back: class start and end, teacher and stream state,
 * users joining or leaving, and timer, responder, dice and online-test commands. Only method
 * signatures are given, so no call order is enforced here.
 */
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
     * Several methods take one of the screen's FrameLayout containers, so video is drawn into
     * views that the caller owns.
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
         * Returns void, so any outcome of sending the answer for questionId arrives only through
         * the StreamMessage.Callback argument.
         */
        void sendOnlineTestResult(int questionId, String result, StreamMessage.Callback callback);

        /**
         * handUp is the flag sent for userId; as with sendOnlineTestResult, results come back only
         * through the callback.
         */
        void sendHandUp(String userId, boolean handUp, StreamMessage.Callback callback);

        RoomView getRoomView();

        void setRtmpStreamId(String rtmpStreamId);

        void signIn();

        void stopPlayingStream(String streamId);
    }

    /**
     * Every method returns void, so a listener can react to an event but cannot answer or refuse
     * it.
     */
    interface GroupClassEventListener {
        void onRefreshed();

        void onUnSignSuccess();

        void refreshTeacherState();

        void stopRtmpPlayback();

        void onSignInFinished();

        void onSignInSuccess();

        void onStreamServiceSwitched();

        /**
         * offline shows or hides the teacher-offline image.
         */
        void onTeacherStatusChanged(boolean offline);

        void onStreamServiceSwitching();

        void onTeacherVideoChanged(boolean videoOpen);

        void onForceExit();

        void onScreenShareChanged(boolean isScreenShareOpen);

        void onFullScreenChanged(boolean isFullScreen);

        void onClassEnded(long classDuration);

        void onSignInStart(int personCount);

        void onTeacherPlayingChanged(boolean playing);

        void onUserLeft(WcrUser user);

        void onRefreshSucceeded();

        void onCloudConfigFailed();

        void onRefreshFailed();

        void onStreamStateChanged(boolean isOnPlatform, String streamId);

        void onRoomConfigResult(boolean success);

        void onHandUpChanged(String userId, boolean isHandUp);

        void onTimerCommand(String cmd, String cause, String state, int seconds);

        void onResponderCommand(String cmd, String winUserId, String winUserName);

        void onDiceCommand(String cmd, int number);

        void onUserVideoChanged(WcrUser user, int state);

        void onUserJoined(WcrUser user);

        void onTeacherRtmp(MsTeacherRtmpBean msTeacherRtmpBean);

        void onClassStarted(long classBegin);

        void onOnlineTestCommand(int questionId, String cmd, String url, String args);

        void onPublishNetworkQuality(int quality);
    }

}
