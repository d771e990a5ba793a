/*
 * Defines the two-way contract for a group-class screen. View2 lists the callbacks a presenter
 * pushes to the screen about streams, users, awards, doodle permission and floating-video layout.
 * Presenter lists what the screen calls to attach to a room, follow its lifecycle, publish its own
 * stream and play, mute or stop other users' streams.
 */
package com.cytato.liveui.groupclass.controller;

import android.widget.FrameLayout;

import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.MessageAward;
import com.cytato.livecore.model.WcrUser;

import java.util.List;

public interface GroupClassContract {

    interface View2 {
        void startPreview();

        void stopOtherPlaying();

        void setOtherStudentVideo(String userId, boolean isVideoOpen);

        void onFullScreenChange(boolean isFull, String userId);

        void userJoin(WcrUser user);

        void userStatusChanged(WcrUser wcrUser, boolean online);

        void setOtherStudentAudio(String user, boolean isAudioOpen);

        void setUserVolume(WcrUser user, int volume);

        void studentLeave(WcrUser user);

        void teacherLeave(WcrUser user);

        void onAward(List<MessageAward.Award> awards, boolean isPersonal, String targetId);

        void onDoodleAuthorize(String targetId, boolean authorized);

        /**
         * GroupClassPresenter passes isManual as false when the change came from a background or
         * foreground switch and true otherwise, and it always passes isBack as true.
         */
        void setOpenAudio(boolean isOpen, boolean isTeacherMute,boolean isManual, boolean isBack);

        void setOpenCamera(boolean isOpen, boolean isManual, boolean isBack);

        void onFloatVideoPosChanged(String userId, float widthPercent, float heightPercent, float xPercent, float yPercent, boolean isFloat);

        void onFloatToPreview(String userId);

        void onFloatPreviewLayoutMode(int mode, List<String> videoIds);
    }

    interface Presenter {
        /**
         * Call attach first, since the other presenter calls rely on the room's view models that
         * it obtains.
         */
        void attach(RoomView roomView, View2 view);

        void pause();

        void resume();

        void release();

        void startPublish(FrameLayout containerView);

        void startPreview(FrameLayout containerView);

        void setOpenAudio(boolean isOpen, boolean isTeacherMute, boolean isBack);

        void setOpenCamera(boolean isOpen, boolean isBack);

        void startPlaying(WcrUser user, FrameLayout containerView);

        void stopPlaying(WcrUser user);

        void setAudioStatus(WcrUser user, boolean isOpen);

        void setVideoStatus(WcrUser user, boolean isOpen);
    }
}
