package com.cytato.liveui.one2one;

import android.content.Context;
import android.widget.FrameLayout;

import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;

/**
 * Contract for the one-to-one classroom. The screen implements View2, and One2OnePresenter
 * implements Presenter and calls View2 back from room events. The presenter casts its View2 to
 * Context to show toasts, so the View2 implementation must be a Context.
 */
public interface One2OneContract {

    interface View2 {

        void showStarCount(String starCount);
        void showPlatformStarCount(String starCount);

        /**
         * 课堂开始了
         */
        void onClassStarted();

        void onClassFailed();

        void onTeacherKick();

        void setUpvoteState(boolean able, int count);

        void onAudioStateChanged(boolean off, int volume);

        void onCameraStateChanged(boolean off);

        /**
         * 授权状态改变
         */
        void setInteractionEnabled(boolean allow);


        /**
         * The presenter passes 1 when the teacher leaves or reports status 0. It passes 0 when the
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

        void onClassReady();

        //主屏教师视频流开始
        void showTeacher(WcrUser user);

        //加入助教
        void showAssistant(WcrUser user);

        //视频流移除
        void removeUser(WcrUser user);


        /**
         * 课件文档和白板涂鸦区域的绘制
         */
        void drawDoodle(String url, float preloadPageRate, float currentPageRate, float widthRate, float heightRate);
        void drawDoodleEnabled(String url, float preloadPageRate, float currentPageRate, float widthRate, float heightRate, boolean enabled);
        void setNoticeText(String noticeText);

        /**
         * 屏幕分享流加入，指定对该人的显示操作
         */
        void showScreenUser(WcrUser wcrUser);

        void showChatMessage(String name, String text, String html, int star);

        void showChatNotice(String activateNumber, int count);

        /**
         * 某用户视频开启或者关闭
         */
        void onVideoStateChanged(boolean on);
    }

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
         * Returns the presenter's cached flag, which is updated by the teacher's mute push, not by
         * querying the stream.
         */
        boolean isMicEnabled();

        void setMicEnabled(boolean on);

        void setCameraEnabled(boolean on);

        void setUpvoteEnabled(boolean enabled);

        void bindVideoView(FrameLayout bindingLayout, int id);

        /**
         * A null bindingLayout is allowed. The user is then played without a view.
         */
        void bindUserView(FrameLayout bindingLayout, int id, WcrUser wcrUser);
        void closeUserView(WcrUser wcrUser);

        void sendAward(WcrUser user);

        void pauseClass();

        void resumeClass();

        void unbindVideoView(FrameLayout bindingLayout, int id);

        void releaseVideo();

        void onResume();

        void onPause();
    }
}
