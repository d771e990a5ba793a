/*
 * Connects a student's small-class screen to the room's four view models: stream playback, local
 * publishing, live-room layout and online users. init fills selfUser and teacherUser from the join
 * info, fetches the models and registers one listener on each. From then on, events from those
 * models update selfUser, start or stop playback and are forwarded to the View2. The shared state
 * is selfUser, teacherUser, shareScreenOn and the teacher-imposed audioClosed and videoClosed
 * flags. In "super" small-class mode, any request to open a microphone is refused and only the
 * indicator is redrawn.
 */
package com.cytato.liveui.smallclass.presenter;

import android.view.View;
import android.widget.FrameLayout;

import com.cytato.rtc.EngineConfig;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.MessageAward;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.OnlineUserViewModel;
import com.cytato.livecore.viewmodel.StreamPublishViewModel;
import com.cytato.livecore.viewmodel.StreamViewModel;

import java.util.List;

public class  SmallClassPresenter implements SmallClassContract.Presenter {
    private static final String TAG = "b";
    private RoomSessionInfo room;
    /**
     * Both start empty so that callbacks can compare ids before anything joins. init fills in
     * their ids and names, and teacherUser is later replaced by the joined teacher object.
     */
    private WcrUser selfUser = new WcrUser();
    private WcrUser teacherUser = new WcrUser();
    /**
     * Set when a type-6 stream joins, and cleared when a teacher camera stream joins again.
     */
    private boolean shareScreenOn;
    private StreamViewModel streamModel;
    private StreamPublishViewModel rtcModel;
    private LiveRoomViewModel floatModel;
    private SmallClassContract.View2 view;
    private OnlineUserViewModel userModel;

    /**
     * Record the last mute the teacher imposed: audioClosed comes only from onMuteChangedForAll
     * and videoClosed only from onMuteChanged. They are reapplied when the teacher rejoins, and
     * the user's own toggles leave them unchanged.
     */
    private boolean audioClosed;
    private boolean videoClosed;


    private StreamPublishViewModel.ViewModelCallback rtcCallback = new StreamPublishViewModel.EmptyViewModelCallback() {
        @Override
        public void onPublishUrlReady(String id) {
            // onStreamChanged matches this id to detect the student's own stream, so the
            // full-screen resolution switch cannot fire before this callback.
            selfUser.setStreamId(id);
        }

        @Override
        public void onLocalVolume(int volumeLevel) {
            if (view != null && selfUser.isAudioOpen()) {
                view.setUserVolume(selfUser, volumeLevel);
            }
        }

        @Override
        public void onMuteChangedForAll(boolean recordAudio, boolean force, boolean isSlience) {
            // In super mode a remote unmute is dropped before any state changes, so audioClosed
            // keeps its old value. Only the indicator is redrawn from the unchanged selfUser.
            if ("super".equals(room.getRoomLevelConfig().getSmallClassMode()) &&
                    recordAudio) { //高级模式老师不能开
                view.setAudioStatus(selfUser);
                return;
            }
            audioClosed = !recordAudio;
            selfUser.setAudioOpen(recordAudio);
            rtcModel.setRecordAudio(selfUser.isAudioOpen());
            view.setAudioStatus(selfUser);
            // The force flag picks the class-wide wording over the individual one. For example,
            // recordAudio=false with force=true takes the else branch and shows the all-muted
            // message.
            if (recordAudio && view != null) {
                String message = force ? "老师已取消全体禁麦" : "老师打开了您的麦克风";
                // The cast requires the View2 implementation to be an Android View, because its
                // Context is used for the toast.
                ToastUtils.show(((View) view).getContext(), message);
            } else {
                String message = force ? "老师已开启全体禁麦" : "老师关闭了您的麦克风";
                ToastUtils.show(((View) view).getContext(), message);
            }
        }

        @Override
        public void onMuteChanged(boolean recordVideo, boolean allShutUp) {
            selfUser.setVideoOpen(recordVideo);
            videoClosed = !recordVideo;
            rtcModel.setRecordVideo(selfUser.isVideoOpen());
            // Mirrors setCameraOpen, except that it is driven by the teacher and also records
            // videoClosed.
            if (recordVideo) {
                rtcModel.startPreview(view.getMyPlayView(), 1);
            } else {
                rtcModel.stopPreview();
            }
            view.setVideoStatus(selfUser);
            if (recordVideo && view != null) {
                ToastUtils.show(((View) view).getContext(), "老师打开了您的摄像头");
            } else {
                ToastUtils.show(((View) view).getContext(), "老师关闭了您的摄像头");
            }

        }
    };
    private StreamViewModel.StreamListener streamCallback = new StreamViewModel.StreamListenerAdapter() {
        @Override
        public void onUserPlaySuccess(WcrUser streamUser) {
            // Play success and play stop both refresh the status; only the hasVideo flag passed to
            // the view differs.
            view.setVideoStatus(streamUser);
            view.onPlayVideoStream(streamUser, true);
        }

        @Override
        public void onUserPlayStop(WcrUser removeUser) {
            view.setVideoStatus(removeUser);
            view.onPlayVideoStream(removeUser, false);
        }

        @Override
        public void onUserJoined(WcrUser newUser) {
            // stream type 6: screen share
            if (newUser.getStreamType() == 6) {
                // A screen share plays in the teacher's container and is not reported through
                // userJoin.
                shareScreenOn = true;
                view.onShareScreen(true);
                streamModel.playStream(view.getTeacherPlayView(), 0, newUser.getStreamId());
            } else {
                // A teacher camera stream ends screen-share mode and becomes the new teacherUser.
                // An assistant gets audio only. Other students are only reported to the view,
                // which starts them through playStream or playStreamInto.
                if ("teacher".equals(newUser.getActorType())) {//更新老师信息
                    if (shareScreenOn) {
                        shareScreenOn = false;
                        view.onShareScreen(false);
                    }
                    teacherUser = newUser;
                    streamModel.playStream(view.getTeacherPlayView(), 1, newUser.getStreamId());
                } else if ("assistant".equals(newUser.getActorType())) {
                    streamModel.startPlayingAudio(newUser.getStreamId());
                }
                view.userJoin(newUser);
            }

        }

        @Override
        public void onUserVideoChanged(WcrUser newUser, boolean open) {
            // The video toggle is applied to the stream only for self, the teacher or peers the
            // view approves. The status indicator is refreshed for every user.
            if (newUser.getUserId().equals(selfUser.getUserId()) || newUser.getUserId().equals(teacherUser.getUserId())
                    || view.shouldChangeVideoStatus(newUser.getUserId())) {
                streamModel.setStreamVideoOpen(newUser.getStreamId(), newUser.isVideoOpen());
            }
            view.setVideoStatus(newUser);
        }

        @Override
        public void onUserAudioChanged(WcrUser newUser, boolean open) {
            // Applies the same super-mode refusal to remote users: their stream audio is left as
            // it was.
            if ("super".equals(room.getRoomLevelConfig().getSmallClassMode()) &&
                    newUser.isAudioOpen()) { //super 模式下不能开麦
                view.setAudioStatus(newUser);
                return;
            }
            streamModel.setStreamAudioOpen(newUser.getStreamId(), newUser.isAudioOpen());
            view.setAudioStatus(newUser);
        }

        @Override
        public void onVolumeChanged(WcrUser newUser, int quality) {
            // Volume is forwarded only while that user's audio is marked open, so muted tiles show
            // no level.
            if (newUser.isAudioOpen()) {
                view.setUserVolume(newUser, quality);
            }
        }
    };
    private LiveRoomViewModel.LiveEventListener floatCallback = new LiveRoomViewModel.EmptyLiveEventListener() {
        @Override
        public void onLayoutChanged(int lastLayoutMode, List<String> fullUids) {
            super.onLayoutChanged(lastLayoutMode, fullUids);
            view.onFloatPreviewLayoutMode(lastLayoutMode, fullUids);
        }

        @Override
        public void onFloatGeometryChanged(String streamId, float widthPercent, float heightPercent, float xPercent, float yPercent, boolean isBorder) {
            view.onFloatVideoPosChanged(streamId, widthPercent, heightPercent, xPercent, yPercent, isBorder);
        }

        @Override
        public void onFloatToPreview(String streamId) {
            view.onFloatToPreview(streamId);
        }

        @Override
        public void onStreamChanged(boolean fullScreen, String uid) {
            view.onFullScreenChange(fullScreen, uid);
            //更改分辨率
            if (uid.equals(selfUser.getStreamId())) {
                if (fullScreen) {
                    rtcModel.setResolution(EngineConfig.FULL_SCREEN_RESOLUTION[0], EngineConfig.FULL_SCREEN_RESOLUTION[1]);
                } else {
                    rtcModel.stopCapture();
                }
            }
        }

        @Override
        public void onAwardsReceived(List<MessageAward.Award> phoneList, int status) {
            // A status of 0 becomes true for the view, and any other value becomes false.
            view.onAward(phoneList, status == 0, selfUser.getUserId());
        }

        @Override
        public void onAuthorizeChanged(String streamId, boolean authorize) {
            super.onAuthorizeChanged(streamId, authorize);
            view.onDoodleAuthorize(streamId, authorize);
        }
    };

    @Override
    public void init(RoomView roomView, SmallClassContract.View2 view) {
        // room must be read first because every later step pulls ids and names from its join info.
        // The own mic starts marked open, while video keeps WcrUser's default.
        room = roomView.getRoom();
        selfUser.setUserId(room.getJoinInfo().getUser().getUserId());
        selfUser.setUserName(room.getJoinInfo().getUser().getUserName());
        selfUser.setAudioOpen(true);
        teacherUser.setUserId(room.getJoinInfo().getClassInfo().getTeacherID());
        teacherUser.setUserName(room.getJoinInfo().getClassInfo().getTeacherName());
        streamModel = roomView.getViewModel(StreamViewModel.class);
        rtcModel = roomView.getViewModel(StreamPublishViewModel.class);
        floatModel = roomView.getViewModel(LiveRoomViewModel.class);
        userModel = roomView.getViewModel(OnlineUserViewModel.class);
        streamModel.addListener(streamCallback);
        rtcModel.addCallback(rtcCallback);
        floatModel.addListener(floatCallback);

        userModel.addListener(userCallback);
        this.view = view;
    }


    /**
     * Presence events from the online-user model; a leave is reported to the view for every user,
     * not only the teacher.
     */
    private OnlineUserViewModel.OnlineUserListener userCallback = new OnlineUserViewModel.OnlineUserListenerAdapter() {

        @Override
        public void onUserLeft(WcrUser leaveUser) {
            super.onUserLeft(leaveUser);
            // Only the teacher's playback is stopped here; other students' streams stay under the
            // view's control.
            if (leaveUser.getUserId().equals(teacherUser.getUserId())) {
                streamModel.stopPlayingUser(leaveUser);
            }
            view.userLeave(leaveUser);
        }

        @Override
        public void onUserJoined(WcrUser user) {
            super.onUserJoined(user);
            // When the teacher rejoins, stored teacher mutes are reapplied through setMicEnabled
            // and setCameraOpen, which also show their toasts.
            if (user.getUserId().equals(teacherUser.getUserId())) {
                if (audioClosed) {
                    setMicEnabled(false);
                }
                if (videoClosed) {
                    setCameraOpen(false);
                }
            }
        }

        @Override
        public void onUserStatusChanged(WcrUser changedUser, int changedStatus) {
            super.onUserStatusChanged(changedUser, changedStatus);
            view.userStatusChanged(changedUser);
        }
    };

    @Override
    public WcrUser getUser(String type) {
        // Any type other than "teacher", including null, returns the student's own user.
        if ("teacher".equals(type)) {
            return teacherUser;
        }
        return selfUser;
    }


    @Override
    public void showMyVideo(FrameLayout preview) {
        // The preview is started before publishing begins.
        startVideo(preview);
        rtcModel.startPublish();
    }

    public void startVideo(FrameLayout preview) {
        rtcModel.startPreview(preview, 1);
    }


    @Override
    public void playStream(WcrUser user) {
        streamModel.startPlayingUser(user);
    }

    @Override
    public void playStreamInto(WcrUser user, FrameLayout frameLayout) {
        streamModel.playUserInView(frameLayout, 1, user);
    }

    @Override
    public void stopStream(WcrUser user) {
        streamModel.stopPlayingUser(user);
    }

    @Override
    public void setUserAudioOpen(WcrUser student, boolean audioOpen) {
        streamModel.setUserAudioOpen(student, audioOpen);
    }

    /**
     * Unlike setMicEnabled, this does no super-mode check, shows no toast and leaves audioClosed
     * as it is.
     */
    @Override
    public void setAudioOpen(boolean audioOpen) {
        selfUser.setAudioOpen(audioOpen);
        rtcModel.setRecordAudio(audioOpen);
        view.setAudioStatus(selfUser);
    }

    @Override
    public void onPause() {
        // The null checks let these run before init. Any exception is printed and swallowed, so
        // one model failing also skips the other.
        try {
            if (rtcModel != null)
                rtcModel.onBackground();
            if (streamModel != null)
                streamModel.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            if (rtcModel != null)
                rtcModel.onForeground();
            if (streamModel != null)
                streamModel.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestStreamGeometry(WcrUser user) {
        // Does nothing before init has set floatModel.
        if (floatModel != null)
            floatModel.sendStreamGeometryRequest(user);
    }

    @Override
    public boolean isAudioMuted() {
        // Reports the teacher-imposed flag, not whether selfUser's mic is currently open.
        return audioClosed;
    }

    @Override
    public boolean isVideoMuted() {
        return videoClosed;
    }

    @Override
    public void resetVideoMuted(boolean videoMuted) {
        // Clearing videoClosed stops a later teacher rejoin from closing the camera.
        videoClosed = false;
    }

    @Override
    public void setPlayMode(String playMode) {
        rtcModel.setPlayMode(playMode);
    }

    @Override
    public void setMicEnabled(boolean enable) {
        // Same super-mode rule as onMuteChangedForAll: opening is refused, and the indicator is
        // refreshed.
        if ("super".equals(room.getRoomLevelConfig().getSmallClassMode()) &&
                enable) { //super 模式下不能开麦
            view.setAudioStatus(selfUser);
            return;
        }
        // audioClosed is not touched here, so a teacher mute is still reapplied on rejoin even
        // after the student reopens the mic.
        selfUser.setAudioOpen(enable);
        rtcModel.setRecordAudio(selfUser.isAudioOpen());
        view.setAudioStatus(selfUser);
        if (enable && view != null) {
            ToastUtils.show(((View) view).getContext(), "麦克风已打开");
        } else {
            ToastUtils.show(((View) view).getContext(), "麦克风已关闭");
        }
    }

    @Override
    public void setCameraOpen(boolean open) {
        // Same sequence as onMuteChanged: set the record flag, start or stop the preview in the
        // view's own container, then redraw. Here, videoClosed is left unchanged.
        selfUser.setVideoOpen(open);
        rtcModel.setRecordVideo(selfUser.isVideoOpen());
        if (open) {
            rtcModel.startPreview(view.getMyPlayView(), 1);
        } else {
            rtcModel.stopPreview();
        }
        view.setVideoStatus(selfUser);

        if (open && view != null) {
            ToastUtils.show(((View) view).getContext(), "摄像头已打开");
        } else {
            ToastUtils.show(((View) view).getContext(), "摄像头已关闭");
        }
    }

}
