/*
 * Defines the two-way link for a small-class live screen. The Presenter drives local publishing,
 * remote playback and the student's own mic and camera. View2 receives audio, video, layout,
 * award, doodle and screen-share updates back from it. The view hands itself to init, and after
 * that the presenter calls View2 from room events.
 */
package com.cytato.liveui.smallclass.presenter;

import android.widget.FrameLayout;

import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.MessageAward;
import com.cytato.livecore.model.WcrUser;

import java.util.List;

public interface SmallClassContract {

    interface Presenter {

        void showMyVideo(FrameLayout preview);

        WcrUser getUser(String type);

        void playStream(WcrUser studentUser);

        void playStreamInto(WcrUser wcrUser, FrameLayout frameLayout);

        void stopStream(WcrUser wcrUser);

        /**
         * In the shown implementation, init stores the room, view models and view that most other
         * Presenter methods use, so it has to be called first.
         */
        void init(RoomView roomView, View2 view);

        void setUserAudioOpen(WcrUser user, boolean open);

        void setAudioOpen(boolean audioOpen);

        void onResume();

        void onPause();

        void requestStreamGeometry(WcrUser user);

        boolean isAudioMuted();

        boolean isVideoMuted();

        void resetVideoMuted(boolean videoMuted);
        void setPlayMode(String playMode);
        void setMicEnabled(boolean enable);
        void setCameraOpen(boolean open);
    }

    interface View2 {
        void setAudioStatus(WcrUser user);

        void setVideoStatus(WcrUser user);

        void userStatusChanged(WcrUser user);

        /**
         * These two containers are where the presenter draws the local camera preview and the
         * teacher or screen-share stream.
         */
        FrameLayout getMyPlayView();

        FrameLayout getTeacherPlayView();

        void userJoin(WcrUser user);

        void userLeave(WcrUser user);

        void onPlayVideoStream(WcrUser user, boolean hasVideo);

        void setUserVolume(WcrUser user, int volume);

        void onFullScreenChange(boolean full, String streamId);

        void onFloatPreviewLayoutMode(int mode, List<String> uids);

        void onFloatVideoPosChanged(String streamId, float widthPercent, float heightPercent, float xPercent, float yPercent, boolean highlight);

        void onFloatToPreview(String streamId);

        void onAward(List<MessageAward.Award> awardedUser, boolean status, String userId);

        void onDoodleAuthorize(String streamId, boolean authorize);

        /**
         * Lets the view decide whether a video toggle from a peer other than self or the teacher
         * is applied to that peer's playing stream.
         */
        boolean shouldChangeVideoStatus(String userId);

        void onShareScreen(boolean open);
    }

}
