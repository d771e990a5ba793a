/*
 * Defines the two sides of the one-to-one class screen. View2 receives room events: class start
 * and end, teacher presence, join results, audio and camera state, video placement, timer and dice
 * commands, and awards. Presenter takes requests from the UI: joining, local preview and
 * publishing, playing remote users, and lifecycle pauses. joinClass returns the RoomView that the
 * other Presenter calls work on, so it comes first.
 */
package com.cytato.liveui.one2one;

import android.content.Context;
import android.widget.FrameLayout;

import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;

public interface One2OneContract {

    /**
     * Screen side; One2OnePresenter calls these from room, stream and publish listeners.
     */
    interface View2 {

        void onClassStarted(String classTime);
        void onClassEnded(String classTime);

        /**
         * 课堂开始了
         */
        void onRefreshSucceeded();

        void onRefreshFailed();

        void onTeacherKick();

        /**
         * mute true means the local microphone is shown as muted; state changes pass volume 0,
         * while level updates pass the measured volume with mute false.
         */
        void onStudentAudioStateChanged(boolean mute, int volume);

        /**
         * Same meaning as the student variant, but for remote users being played.
         */
        void onAudioStateChanged(boolean mute, int volume);

        void onCameraStateChanged(boolean enable);

        /**
         * 授权状态改变
         */
        void setInteractionEnabled(boolean allow);


        /**
         * One2OnePresenter passes 1 when the teacher leaves or reports status 0, and 0 when the
         * teacher joins or reports any other status.
         */
        void setTeacherState(int state);

        /**
         * 显示奖杯
         */
        void showAward(int star, int total);

        /**
         * 进入课堂成功
         */
        void onEnterClassSuccess();

        void onEnterClassFailed();

        void onPublishReady();

        //主屏教师视频流开始
        void showTeacher(WcrUser user);

        //加入助教
        void showAssistant(WcrUser user);

        //视频流移除
        void removeUser(WcrUser user);


        /**
         * 课件文档和白板涂鸦区域的绘制
         */
        void goPlatform(String teacherId, float widthPercent, float heightPercent, float xPercent, float yPercent);
        /**
         * The four floats are fractions of the drawing area; enabled carries the float-window
         * scroll flag from the room event.
         */
        void updatePlatform(String teacherId, float widthPercent, float heightPercent, float xPercent, float yPercent, boolean enabled);
        void leavePlatform(String userId);

        /**
         * 屏幕分享流加入，指定对该人的显示操作
         */
        void showScreenUser(WcrUser wcrUser);

        /**
         * Command, cause and state strings are passed through unparsed from the room kit event.
         */
        void onTimerCommand(String cmd, String cause, String state, int seconds);

        void onDiceCommand(String cmd, int number);

        /**
         * 某用户视频开启或者关闭
         */
        void onVideoStateChanged(boolean on);
    }

    /**
     * UI side; most methods use view models that joinClass fills.
     */
    interface Presenter {

        /**
         * 准备课堂
         */
        void prepareClass();

        /**
         * 进入课堂
         */
        RoomView joinClass(Context context, WcrClassJoinInfo joinInfo);
        /**
         * In One2OnePresenter this returns true while the teacher has closed the student's
         * microphone.
         */
        boolean isMicEnabled();

        void setMicEnabled(boolean on);

        void setCameraEnabled(boolean on);

        void onCameraSwitched(boolean enabled);

        /**
         * Starts the local preview in the layout and then starts publishing, unlike startPreview,
         * which only previews.
         */
        void bindVideoView(FrameLayout bindingLayout, int id);

        /**
         * A null layout makes One2OnePresenter play the user without attaching a view.
         */
        void bindUserView(FrameLayout bindingLayout, int id, WcrUser wcrUser);
        void closeUserView(WcrUser wcrUser);

        void requestStreamGeometry(WcrUser user);

        void hideLoading();

        void releaseRoom();

        void startPreview(FrameLayout bindingLayout, int id);

        void stopPreview();

        void onResume();

        void onPause();
    }
}
