/*
 * Connects a live room's publish, playback, room-event and online-user view models to a
 * group-class view. attach reads the local user and the teacher id from the room's join info,
 * looks up the four view models and registers one listener on each. The presenter methods forward
 * the screen's commands (publish, preview, play, mute) to the publish and playback view models.
 * The listeners filter incoming events, mostly to students, and forward them to the view. release
 * stops the local stream and the view's other playback, then unregisters every listener and drops
 * the view models, so later commands only log errors.
 */
package com.cytato.liveui.groupclass.controller;

import android.view.View;
import android.widget.FrameLayout;

import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.MessageAward;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.OnlineUserViewModel;
import com.cytato.livecore.viewmodel.StreamPublishViewModel;
import com.cytato.livecore.viewmodel.StreamViewModel;

import java.util.List;

public class GroupClassPresenter implements GroupClassContract.Presenter {

    private final String TAG = GroupClassPresenter.class.getSimpleName();

    /**
     * Set by attach and never cleared. The toast code casts it to android.view.View, so an
     * implementation that is not a View throws ClassCastException there.
     */
    private GroupClassContract.View2 view;

    /**
     * All four view models are null before attach and after release, which is why every command
     * checks them first.
     */
    private StreamPublishViewModel recordingViewModel;
    private StreamViewModel playingViewModel;
    private LiveRoomViewModel floatViewModel;
    private OnlineUserViewModel userViewModel;

    private RoomSessionInfo roomSession;
    private WcrClassJoinInfo joinInfo;
    private WcrClassJoinInfo.User joinUser;
    private WcrClassJoinInfo.ClassInfo classInfo;
    /**
     * Used only by onStreamChanged to skip the teacher's full-screen events.
     */
    private String teacherUserId;

    /**
     * The same constant is passed as the render mode to both local preview and remote playback.
     */
    private final int mode = 1;
    /**
     * Created empty. attach fills in its id and name, and onPublishUrlReady later sets the stream
     * id.
     */
    private WcrUser localUser = new WcrUser();

    /**
     * The getter results are dereferenced without checks, so a room whose join info, user or class
     * info is null makes attach throw a NullPointerException.
     */
    @Override
    public void attach(RoomView roomView, GroupClassContract.View2 view) {
        this.view = view;

        this.roomSession = roomView.getRoom();
        this.joinInfo = roomSession.getJoinInfo();
        this.joinUser = joinInfo.getUser();
        this.classInfo = joinInfo.getClassInfo();
        this.teacherUserId = classInfo.getTeacherID();
        this.localUser.setUserId(joinUser.getUserId());
        this.localUser.setUserName(joinUser.getUserName());

        this.playingViewModel = roomView.getViewModel(StreamViewModel.class);
        this.recordingViewModel = roomView.getViewModel(StreamPublishViewModel.class);
        this.floatViewModel = roomView.getViewModel(LiveRoomViewModel.class);
        this.userViewModel = roomView.getViewModel(OnlineUserViewModel.class);
        // The publish view model takes a callback through addCallback, and release removes it with
        // the matching removeCallback.
        this.recordingViewModel.addCallback(recordingListener);
        this.playingViewModel.addListener(playingListener);
        this.floatViewModel.addListener(floatListener);
        this.userViewModel.addListener(userListener);
    }

    @Override
    public void startPublish(FrameLayout containerView) {
        logInfo(TAG, "startPublish()");
        if (this.recordingViewModel != null) {
            // The preview is started in the container before publishing begins, so the local
            // camera is rendered while the stream goes out.
            startPreview(containerView);
            this.recordingViewModel.startPublish();
        } else {
            logError(TAG, "startPublish() ---> RecordingViewModel is null");
        }
    }

    /**
     * Reverse of startPublish: the preview stops before the stream is stopped and removed.
     */
    public void stopPublish() {
        logInfo(TAG, "stopPublish()");
        if (this.recordingViewModel != null) {
            stopPreview();
            this.recordingViewModel.stopPublishAndRemove();
        } else {
            logError(TAG, "stopPublish() ---> RecordingViewModel is null");
        }
    }

    @Override
    public void startPreview(FrameLayout containerView) {
        logInfo(TAG, "startPreview()");
        if (this.recordingViewModel != null) {
            this.recordingViewModel.startPreview(containerView, mode);
        } else {
            logError(TAG, "startPreview() ---> RecordingViewModel is null");
        }
    }

    /**
     * Also reached from setOpenCamera(false) and from stopPublish.
     */
    public void stopPreview() {
        logInfo(TAG, "stopPreview()");
        if (this.recordingViewModel != null) {
            this.recordingViewModel.stopPreview();
        } else {
            logError(TAG, "stopPreview() ---> RecordingViewModel is null");
        }
    }

    /**
     * The try covers both calls, so an exception from onBackground is printed and
     * playingViewModel.pause is skipped. resume follows the same pattern.
     */
    @Override
    public void pause() {
        try {
            if (recordingViewModel != null) {
                recordingViewModel.onBackground();
            }

            if (playingViewModel != null) {
                playingViewModel.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume() {
        try {
            if (recordingViewModel != null) {
                recordingViewModel.onForeground();
            }

            if (playingViewModel != null) {
                playingViewModel.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the local user's flag first, then the publisher's video track, then the preview.
     * isBack only decides whether a toast reports the change.
     */
    @Override
    public void setOpenCamera(boolean isOpen, boolean isBack) {
        logInfo(TAG, "setOpenCamera ---> " + isOpen + " -- " + isBack);
        if (localUser != null) {
            localUser.setVideoOpen(isOpen);
        }

        if (recordingViewModel != null) {
            recordingViewModel.setRecordVideo(isOpen);
        }

        // Opening asks the view to start the preview, since the view owns the container; closing
        // stops the preview here directly.
        if (isOpen) {
            if (view != null) {
                view.startPreview();
            }
        } else {
            stopPreview();
        }

        if (isBack) {
            if (isOpen) {
                if (view != null) {
                    // The toast says the camera has been opened or closed.
                    ToastUtils.show(((View) view).getContext(), "摄像头已打开");
                }
            } else {
                if (view != null) {
                    ToastUtils.show(((View) view).getContext(), "摄像头已关闭");
                }
            }
        }
    }

    /**
     * Same pattern as setOpenCamera, but the preview is not touched. isTeacherMute only changes
     * the toast wording. For example, isOpen false, isTeacherMute true and isBack true shows that
     * the teacher turned on mute-all, while isTeacherMute false shows that the microphone was
     * closed.
     */
    @Override
    public void setOpenAudio(boolean isOpen, boolean isTeacherMute, boolean isBack) {
        logInfo(TAG, "setOpenAudio ---> " + isOpen + " -- " + isBack);
        if (localUser != null) {
            localUser.setAudioOpen(isOpen);
        }

        if (recordingViewModel != null) {
            recordingViewModel.setRecordAudio(isOpen);
        }

        if (isBack) {
            if (isOpen) {
                if (view != null) {
                    String str = isTeacherMute ? "老师已取消全体禁麦" : "麦克风已打开";
                    ToastUtils.show(((View) view).getContext(), str);
                }
            } else {
                if (view != null) {
                    String str = isTeacherMute ? "老师已开启全体禁麦" : "麦克风已关闭";
                    ToastUtils.show(((View) view).getContext(), str);
                }
            }
        }
    }

    @Override
    public void startPlaying(WcrUser seat, FrameLayout containerView) {
        // seat is dereferenced here before the view model check, so a null seat throws even when
        // playingViewModel is missing. The same holds for the next three methods.
        logInfo(TAG, "startPlaying ---> " + seat.getUserId());
        if (playingViewModel != null) {
            playingViewModel.playUserInView(containerView, mode, seat);
        } else {
            logError(TAG, "startPlaying() ---> PlayingViewModel is null");
        }
    }

    @Override
    public void stopPlaying(WcrUser seat) {
        // Also called from the playback listener when a student's play stops and from the user
        // listener when a student leaves.
        logInfo(TAG, "stopPlaying ---> " + seat.getUserId());
        if (playingViewModel != null) {
            playingViewModel.stopPlayingUser(seat);
        } else {
            logError(TAG, "stopPlaying() ---> PlayingViewModel is null");
        }
    }

    @Override
    public void setAudioStatus(WcrUser seat, boolean isOpen) {
        logInfo(TAG, "setAudioStatus ---> " + seat.getUserId() + " -- " + isOpen);
        if (playingViewModel != null) {
            playingViewModel.setUserAudioOpen(seat, isOpen);
        } else {
            logError(TAG, "setAudioStatus() ---> PlayingViewModel is null");
        }
    }

    @Override
    public void setVideoStatus(WcrUser seat, boolean isOpen) {
        logInfo(TAG, "setVideoStatus ---> " + seat.getUserId() + " -- " + isOpen);
        if (playingViewModel != null) {
            playingViewModel.setUserVideoOpen(seat, isOpen);
        } else {
            logError(TAG, "setVideoStatus() ---> PlayingViewModel is null");
        }
    }

    /**
     * stopAll runs first, while recordingViewModel is still set; otherwise stopPublish would only
     * log an error. The view field is not cleared, so the view still receives stopOtherPlaying.
     * Later calls log errors instead of throwing.
     */
    @Override
    public void release() {
        stopAll();

        // Each listener is removed from its view model before both references are nulled, so the
        // view models no longer call back into this presenter.
        if (playingViewModel != null) {
            playingViewModel.removeListener(playingListener);
            playingListener = null;
            playingViewModel = null;
        }

        if (recordingViewModel != null) {
            recordingViewModel.removeCallback(recordingListener);
            recordingListener = null;
            recordingViewModel = null;
        }

        if (userViewModel != null) {
            userViewModel.removeListener(userListener);
            userListener = null;
            userViewModel = null;
        }

        if (floatViewModel != null) {
            floatViewModel.removeListener(floatListener);
            floatListener = null;
            floatViewModel = null;
        }
    }

    /**
     * Stops the local stream and preview, then asks the view to stop every remote playback it
     * holds.
     */
    private void stopAll() {
        stopPublish();
        if (view != null) {
            view.stopOtherPlaying();
        }
    }

    /**
     * Extends the empty callback, so only the events overridden here are handled.
     */
    private StreamPublishViewModel.ViewModelCallback recordingListener = new StreamPublishViewModel.EmptyViewModelCallback() {
        @Override
        public void onPublishUrlReady(String streamId) {
            // Until this arrives the local user has no stream id.
            localUser.setStreamId(streamId);
        }

        @Override
        public void onLocalVolume(int volume) {
            // The level is forwarded only while the local microphone is open, so a muted
            // microphone shows no volume.
            if (view != null && localUser.isAudioOpen()) {
                view.setUserVolume(localUser, volume);
            }
        }

        @Override
        public void onMuteChangedForAll(boolean isAudioOpen, boolean isTeacherMute, boolean isBackForeground) {
            if (view != null) {
                logInfo(TAG, "onUpdateAudioStatus ---> " + isAudioOpen + " -- isBackForeground = " + isBackForeground);
                if (isBackForeground) {
                    view.setOpenAudio(isAudioOpen, isTeacherMute,false, true);
                } else {
                    view.setOpenAudio(isAudioOpen, isTeacherMute,true, true);
                }
            }
        }

        @Override
        public void onMuteChanged(boolean isVideoOpen, boolean isBackForeground) {
            if (view != null) {
                logInfo(TAG, "onUpdateVideoStatus ---> " + isVideoOpen + " -- isBackForeground = " + isBackForeground);
                if (isBackForeground) {
                    view.setOpenCamera(isVideoOpen, false, true);
                } else {
                    view.setOpenCamera(isVideoOpen, true, true);
                }
            }
        }
    };

    /**
     * Every handler except onVolumeChanged reacts only to users whose actor type is exactly
     * "student".
     */
    private StreamViewModel.StreamListener playingListener = new StreamViewModel.StreamListenerAdapter() {
        @Override
        public void onUserJoined(WcrUser seat) {
            if ("student".equals(seat.getActorType())) {
                if (view != null) {
                    view.userJoin(seat);
                }
            }
        }

        @Override
        public void onUserPlaySuccess(WcrUser seat) {
            // Once playback starts, the view gets the student's current audio and video state.
            // onUserStreamUpdated below pushes the same pair again when the stream changes.
            if ("student".equals(seat.getActorType())) {
                if (view != null) {
                    view.setOtherStudentAudio(seat.getUserId(), seat.isAudioOpen());
                    view.setOtherStudentVideo(seat.getUserId(), seat.isVideoOpen());
                }
            }
        }

        public void onUserStreamUpdated(WcrUser seat) {
            if ("student".equals(seat.getActorType())) {
                if (view != null) {
                    view.setOtherStudentAudio(seat.getUserId(), seat.isAudioOpen());
                    view.setOtherStudentVideo(seat.getUserId(), seat.isVideoOpen());
                }
            }
        }

        @Override
        public void onUserPlayStop(WcrUser seat) {
            // The adapter's default handling runs first, then playback of that student is stopped
            // through the presenter.
            super.onUserPlayStop(seat);
            if ("student".equals(seat.getActorType())) {
                stopPlaying(seat);
            }
        }

        @Override
        public void onUserVideoChanged(WcrUser seat, boolean isBackForeground) {
            if ("student".equals(seat.getActorType())) {
                String userId = seat.getUserId();
                logInfo(TAG, "onPlayUserVideoStatusChanged is " + userId + " -- " + seat.isVideoOpen() + " -- isBackForeground = " + isBackForeground);
                // A change to the local student's own stream goes to the view's camera control
                // with isManual as the inverse of isBackForeground. A change to another student
                // only updates that student's video tile.
                if (userId.equals(localUser.getUserId())) {
                    //自己
                    if (isBackForeground) {
                        if (view != null) {
                            view.setOpenCamera(seat.isVideoOpen(), false, true);
                        }
                    } else {
                        if (view != null) {
                            view.setOpenCamera(seat.isVideoOpen(), true, true);
                        }
                    }
                } else {
                    //别人
                    if (view != null) {
                        view.setOtherStudentVideo(userId, seat.isVideoOpen());
                    }
                }
            }
        }

        @Override
        public void onUserAudioChanged(WcrUser seat, boolean isBackForeground) {
            if ("student".equals(seat.getActorType())) {
                String userId = seat.getUserId();
                logInfo(TAG, "onPlayUserAudioStatusChanged is " + userId + " -- " + seat.isAudioOpen() + " -- isBackForeground = " + isBackForeground);
                // Same split as the video case. isTeacherMute is always false here, unlike
                // onMuteChangedForAll, so the view shows the plain microphone wording.
                if (userId.equals(localUser.getUserId())) {
                    //自己
                    if (isBackForeground) {
                        if (view != null) {
                            view.setOpenAudio(seat.isAudioOpen(), false, false, true);
                        }
                    } else {
                        if (view != null) {
                            view.setOpenAudio(seat.isAudioOpen(), false, true, true);
                        }
                    }
                } else {
                    //别人
                    if (view != null) {
                        view.setOtherStudentAudio(userId, seat.isAudioOpen());
                    }
                }
            }
        }

        @Override
        public void onVolumeChanged(WcrUser seat, int volume) {
            // There is no actor-type filter, so the teacher's volume is forwarded too whenever
            // their audio is open.
            if (seat.isAudioOpen() && view != null) {
                view.setUserVolume(seat, volume);
            }
        }
    };

    /**
     * Forwards layout, floating-window, full-screen, award and doodle-permission events to the
     * view, adding filtering only for full screen.
     */
    private LiveRoomViewModel.LiveEventListener floatListener = new LiveRoomViewModel.EmptyLiveEventListener() {
        @Override
        public void onLayoutChanged(int layout, List<String> currentVisible) {
            super.onLayoutChanged(layout, currentVisible);
            if (view != null){
                view.onFloatPreviewLayoutMode(layout,currentVisible);
            }
        }

        @Override
        public void onFloatGeometryChanged(String userID, float widthPercent, float heightPercent, float xPercent, float yPercent, boolean isExchangePosition) {
            if (view != null) {
                view.onFloatVideoPosChanged(userID, widthPercent, heightPercent, xPercent, yPercent, isExchangePosition);
            }
        }

        @Override
        public void onFloatToPreview(String userID) {
            if (view != null) {
                view.onFloatToPreview(userID);
            }
        }

        @Override
        public void onStreamChanged(boolean isFullScreen, String userId) {
            // full-screen events for the teacher's stream are ignored
            if (!userId.contains(teacherUserId)) {
                if (view != null) {
                    view.onFullScreenChange(isFullScreen, userId);
                }
            }
        }

        @Override
        public void onAwardsReceived(List<MessageAward.Award> awards, int isPersonal) {
            if (view != null) {
                // The int flag becomes a boolean, with 0 meaning personal (isPersonal 0 gives
                // true, 1 gives false). The target passed is always the local user's id.
                view.onAward(awards, isPersonal == 0, localUser.getUserId());
            }
        }

        @Override
        public void onAuthorizeChanged(String userId, boolean authorized) {
            super.onAuthorizeChanged(userId, authorized);
            if (view != null) {
                view.onDoodleAuthorize(userId, authorized);
            }
        }
    };

    /**
     * On a leave, a student's playback is stopped before the view is told. A teacher only triggers
     * teacherLeave, and other actor types are ignored.
     */
    private OnlineUserViewModel.OnlineUserListener userListener = new OnlineUserViewModel.OnlineUserListenerAdapter() {
        @Override
        public void onUserLeft(WcrUser user) {
            super.onUserLeft(user);
            String actorType = user.getActorType();
            if ("student".equals(actorType)) {
                stopPlaying(user);
                if (view != null) {
                    view.studentLeave(user);
                }
            } else if ("teacher".equals(actorType)) {
                if (view != null) {
                    view.teacherLeave(user);
                }
            }
        }

        @Override
        public void onUserStatusChanged(WcrUser user, int status) {
            super.onUserStatusChanged(user, status);
            if (view != null) {
                // Only status 1 counts as online; every other value is reported as offline.
                view.userStatusChanged(user, status == 1);
            }
        }
    };

    /**
     * Both helpers write through the shared live-room logger. Every caller here passes TAG.
     */
    private void logInfo(String tag, String msg) {
        LiveRoomManager.getLogger().infoWithTag(tag, msg);
    }

    private void logError(String tag, String msg) {
        LiveRoomManager.getLogger().errorWithTag(tag, msg);
    }
}
