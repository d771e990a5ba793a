/*
 * Builds a RoomView, takes its view models and registers listeners that turn room, user, stream
 * and publish events into View2 calls, while UI requests go to the stream view models. joinClass
 * must run first: it creates the room once and sets the view model fields that most other methods
 * dereference. The micEnabled and cameraEnabled flags are written by the teacher's mute pushes and
 * read when the teacher leaves or rejoins, to reopen or reclose the student's devices. Listener
 * callbacks check the view for null before calling it.
 */
package com.cytato.liveui.one2one;

import android.content.Context;
import android.widget.FrameLayout;

import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.MessageAward;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.model.notify.CompleteResult;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.OnlineUserViewModel;
import com.cytato.livecore.viewmodel.RoomKitViewModel;
import com.cytato.livecore.viewmodel.ScribbleViewModel;
import com.cytato.livecore.viewmodel.StreamPublishViewModel;
import com.cytato.livecore.viewmodel.StreamViewModel;

import java.util.List;

public class One2OnePresenter implements One2OneContract.Presenter {

    /**
     * Also cast to Context for toasts, so the implementation must be a Context such as an
     * Activity, or the cast throws ClassCastException.
     */
    private One2OneContract.View2 view;
    private StreamViewModel streamViewModel;
    private StreamPublishViewModel streamPublishViewModel;
    private RoomKitViewModel roomKitViewModel;
    private LiveRoomViewModel liveRoomViewModel;
    /**
     * Null until joinClass; onPause and onResume check it before touching the view models.
     */
    private RoomView roomView;

    /**
     * Despite their names, these are true while the teacher has closed the student's mic or
     * camera: the teacher's mute pushes set them to the opposite of the audio or video state they
     * carry, and onCameraSwitched clears cameraEnabled. The settings dialog reads micEnabled as
     * "teacher closed my audio".
     */
    private boolean micEnabled;
    private boolean cameraEnabled;

    public One2OnePresenter(One2OneContract.View2 view) {
        this.view = view;
    }

    /**
     * 创建课堂信息
     */
    private void createRoom(Context context, WcrClassJoinInfo joinInfo) {
        // An existing room is reused, so a later joinClass keeps the first context and join info.
        if (roomView == null) {
            roomView = new RoomView.RoomViewBuilder()
                    .setContext(context)
                    .setJoinInfo(joinInfo)
                    .build();
        }
    }

    @Override
    public RoomView joinClass(Context context, WcrClassJoinInfo joinInfo) {
        createRoom(context, joinInfo);
        // The view model fields are set only here, so bindVideoView, closeUserView and similar
        // calls made before joinClass throw NullPointerException.
        streamViewModel = roomView.getViewModel(StreamViewModel.class);
        streamPublishViewModel = roomView.getViewModel(StreamPublishViewModel.class);
        OnlineUserViewModel onlineUserViewModel = roomView.getViewModel(OnlineUserViewModel.class);
        roomKitViewModel = roomView.getViewModel(RoomKitViewModel.class);
        liveRoomViewModel = roomView.getViewModel(LiveRoomViewModel.class);

        streamViewModel.addListener(streamListener);
        streamPublishViewModel.addCallback(viewModelCallback);
        // Join completion goes to handleJoinResult, which reports success only for code 0.
        roomView.addListener(rslt -> handleJoinResult(rslt));
        roomView.setCallback(new RoomView.EmptyRoomCallback() {
            @Override
            public void onErrorCode(int errorCode) {
                super.onErrorCode(errorCode);
                // Only error code 1 is reported as a kick; other codes fall through to the base
                // callback.
                if (errorCode == 1 && view != null) {
                    view.onTeacherKick();
                }
            }
        });
        /**
         * 用户相关的监听。1.教师离开。2.教师回来
         */
        onlineUserViewModel.addListener(new OnlineUserViewModel.OnlineUserListenerAdapter() {

            @Override
            public void onUserLeft(WcrUser user) {
                super.onUserLeft(user);
                if ("teacher".equals(user.getActorType())) {
                    if (view != null) {
                        //禁用互动，显示老师掉线。
                        view.setInteractionEnabled(false);
                        view.setTeacherState(1);
                    }
                    // While the teacher is away, a mic the teacher closed is reopened;
                    // setMicEnabled leaves the flag true, so a rejoin closes it again.
                    if (micEnabled) {
                        setMicEnabled(true);
                    }
                    if (cameraEnabled) {
                        setCameraEnabled(true);
                    }
                }
            }

            @Override
            public void onUserJoined(WcrUser user) {
                super.onUserJoined(user);
                if ("teacher".equals(user.getActorType())) {
                    if (view != null) {
                        view.setTeacherState(0);
                    }
                    // The flags stay true across leave and rejoin, so the teacher's closing is
                    // re-applied each time the teacher returns.
                    if (micEnabled) {
                        setMicEnabled(false);
                    }
                    if (cameraEnabled) {
                        setCameraEnabled(false);
                    }
                }
            }

            @Override
            public void onUserStatusChanged(WcrUser user, int status) {
                super.onUserStatusChanged(user, status);
                if ("teacher".equals(user.getActorType()) && view != null) {
                    // Example: a teacher status of 0 shows the teacher as offline (state 1); any
                    // other status shows them present (state 0).
                    if (status == 0) {
                        view.setTeacherState(1);
                    } else {
                        view.setTeacherState(0);
                    }
                }
            }
        });
        roomView.getViewModel(ScribbleViewModel.class).addListener(new ScribbleViewModel.AuthorizeListenerAdapter() {
            @Override
            public void onSelfAuthorized(boolean allow) {
                super.onSelfAuthorized(allow);
                if (view != null) {
                    // Scribble authorization for this user switches interaction on or off
                    // directly.
                    view.setInteractionEnabled(allow);
                }
            }
        });

        roomKitViewModel.setListener(new RoomKitViewModel.RoomEventAdapter() {
            @Override
            public void onDice(String cmd, int number) {
                if (view != null) {
                    view.onDiceCommand(cmd, number);
                }
            }

            @Override
            public void onTimer(String cmd, String cause, String state, int seconds) {
                if (view != null) {
                    view.onTimerCommand(cmd, cause, state, seconds);
                }
            }
        });

        liveRoomViewModel.addListener(new LiveRoomViewModel.EmptyLiveEventListener() {
            @Override
            public void onClassStatusChanged(int status, String msg, long endAt) {
                super.onClassStatusChanged(status, msg, endAt);
                if (view != null) {
                    // Status 0 starts the class and any other status ends it.
                    // endAt is passed as text, for example 1700 becomes "1700".
                    if (status == 0) {
                        view.onClassStarted(endAt + "");
                    } else {
                        view.onClassEnded(endAt + "");
                    }
                }
            }

            /**
             * 加入课堂状态的回调
             */
            @Override
            public void onJoinStateChanged(int state) {
                super.onJoinStateChanged(state);
                // Only join state 5 requests time sync; every other state is ignored.
                if (state == 5) {
                    if (roomKitViewModel != null) {
                        roomKitViewModel.requestTimeSync();
                    }
                }
            }

            /**
             * 预览位置的改变。
             */
            @Override
            public void onPreviewGeometryChanged(String userId,
                                                 float widthPercent,
                                                 float heightPercent,
                                                 float xPercent,
                                                 float yPercent) {
                if (view != null) {
                    view.goPlatform(userId, widthPercent, heightPercent, xPercent, yPercent);
                }
            }
            /**
             * 浮窗位置的改变。
             */
            @Override
            public void onFloatGeometryChanged(String userId,
                                               float widthPercent,
                                               float heightPercent,
                                               float xPercent,
                                               float yPercent,
                                               boolean scroll) {
                if (view != null) {
                    view.updatePlatform(userId, widthPercent, heightPercent, xPercent, yPercent, scroll);
                }
            }
            /**
             * 浮窗的改变。
             */
            @Override
            public void onFloatToPreview(String userId) {
                if (view != null) {
                    view.leavePlatform(userId);
                }
            }

            /**
             * 接收奖励的推送。
             */
            @Override
            public void onAwardsReceived(List<MessageAward.Award> awards, int ts) {
                super.onAwardsReceived(awards, ts);
                // An empty push is ignored, and only the first award in the list is read.
                if (awards.size() == 0) {
                    return;
                }
                String userId = awards.get(0).getUserId();
                int  total = awards.get(0).getTotalStar();
                // The own user id is read from the room's join info; example: the first award is
                // for user A with total 3 and the joined user is A, so showAward receives 3 and
                // ts.
                String self = roomView.getRoom().getJoinInfo().getUser().getUserId();
                if (view != null && userId.equals(self)) {
                    view.showAward(total, ts);
                }
            }

            @Override
            public void onStreamChanged(boolean streamOn, String url) {
                // Stream on shows the platform at full size: width and height 1, offsets 0, under
                // an empty user id; stream off removes that empty id.
                if (streamOn) {
                    view.goPlatform("", 1, 1, 0, 0);
                } else {
                    view.leavePlatform("");
                }
            }
        });
        return roomView;
    }

    /**
     * 进入课堂的数据信息
     */
    private void handleJoinResult(CompleteResult rslt) {
        // Code 0 means the class was entered; any other code is a failure.
        if (rslt.getCode() == 0) {
            if (view != null) {
                view.onEnterClassSuccess();
            }
        } else {
            if (view != null) {
                view.onEnterClassFailed();
            }
        }
    }

    /**
     * 在房间内部重新调用准备
     */
    @Override
    public void prepareClass() {
        roomView.removeListener(rslt -> handlePrepareResult(rslt));
    }

    /**
     * 准备课堂
     */
    private void handlePrepareResult(CompleteResult rslt) {
        if (rslt.getCode() == 0) {
            roomView.showLoading();
            if (view != null) {
                view.onRefreshSucceeded();
            }
        } else {
            if (view != null) {
                view.onRefreshFailed();
            }
        }
    }

    private StreamViewModel.StreamListener streamListener = new StreamViewModel.StreamListenerAdapter() {
        @Override
        public void onUserJoined(WcrUser user) {
            super.onUserJoined(user);
            // Stream type 6 goes to the screen-share path whatever the actor; otherwise only
            // teacher and assistant are shown, and other actor types are ignored.
            if (user.getStreamType() == 6) {
                if (view != null) {
                    view.showScreenUser(user);
                }
            } else {
                if ("teacher".equals(user.getActorType())) {
                    if (view != null) {
                        view.showTeacher(user);
                    }
                } else if ("assistant".equals(user.getActorType())) {
                    if (view != null) {
                        view.showAssistant(user);
                    }
                }
            }
        }

        @Override
        public void onUserLeft(WcrUser user) {
            super.onUserLeft(user);
            if (view != null) {
                view.removeUser(user);
            }
        }

        @Override
        public void onUserAudioChanged(WcrUser user, boolean audioOn) {
            super.onUserAudioChanged(user, audioOn);
            // Re-applies the user's own isAudioOpen value to the stream model rather than the
            // audioOn argument; the view gets muted as its inverse and volume 0.
            streamViewModel.setUserAudioOpen(user, user.isAudioOpen());
            if (view != null) {
                view.onAudioStateChanged(!user.isAudioOpen(), 0);
            }
        }

        @Override
        public void onUserVideoChanged(WcrUser user, boolean videoOn) {
            super.onUserVideoChanged(user, videoOn);
            streamViewModel.setUserVideoOpen(user, user.isVideoOpen());
            if (view != null) {
                view.onVideoStateChanged(user.isVideoOpen());
            }
        }

        @Override
        public void onVolumeChanged(WcrUser user, int volume) {
            super.onVolumeChanged(user, volume);
            // Levels reach the view only for users the stream model can play, and are always shown
            // unmuted.
            if (view != null && streamViewModel.isUserPlayable(user)) {
                view.onAudioStateChanged(false,volume);
            }
        }
    };

    @Override
    public void bindVideoView(FrameLayout bindingLayout, int id) {
        // Preview is set up before publishing starts on the same layout.
        streamPublishViewModel.startPreview(bindingLayout, id);
        streamPublishViewModel.startPublish();
    }

    @Override
    public void bindUserView(FrameLayout bindingLayout, int id, WcrUser wcrUser) {
        // With no layout the user is played without a view binding.
        if (bindingLayout != null) {
            streamViewModel.playUserInView(bindingLayout, id, wcrUser);
        } else {
            streamViewModel.startPlayingUser(wcrUser);
        }
    }

    @Override
    public void closeUserView(WcrUser wcrUser) {
        streamViewModel.stopPlayingUser(wcrUser);
    }

    @Override
    public void hideLoading() {
        roomView.hideLoading();
    }

    @Override
    public void releaseRoom() {
        roomView.release();
    }

    @Override
    public void startPreview(FrameLayout bindingLayout, int id) {
        streamPublishViewModel.startPreview(bindingLayout, id);
    }

    @Override
    public void stopPreview() {
        streamPublishViewModel.stopPreview();
    }

    @Override
    public void onPause() {
        // A single roomView check guards both view models, since joinClass sets them together with
        // the room.
        if (roomView != null) {
            streamPublishViewModel.onBackground();
            streamViewModel.pause();
        }
    }

    @Override
    public void onResume() {
        if (roomView != null) {
            streamPublishViewModel.onForeground();
            streamViewModel.resume();
            // Time sync is requested again on every resume, as after join state 5.
            if(roomKitViewModel!=null) {
                //恢复再次的时候再次请求时间同步
                roomKitViewModel.requestTimeSync();
            }
        }
    }

    @Override
    public boolean isMicEnabled() {
        return micEnabled;
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        // Recording is switched first and then shown, with muted being the inverse of enabled; the
        // opened toast returns early so only one toast appears.
        streamPublishViewModel.setRecordAudio(enabled);
        if (view != null) {
            view.onStudentAudioStateChanged(!enabled, 0);
        }
        if (enabled) {
            if (view != null) {
                ToastUtils.show((Context) view, "麦克风已打开");
                return;
            }
        }
        ToastUtils.show((Context) view, "麦克风已关闭");
    }

    @Override
    public void setCameraEnabled(boolean enabled) {
        // Same order as setMicEnabled: recording is switched, the view is updated, then one toast
        // is shown.
        streamPublishViewModel.setRecordVideo(enabled);
        if (view != null) {
            view.onCameraStateChanged(enabled);
        }
        if (enabled) {
            if (view != null) {
                ToastUtils.show((Context) view, "摄像头已打开");
                return;
            }
        }
        ToastUtils.show((Context) view, "摄像头已关闭");
    }

    @Override
    public void requestStreamGeometry(WcrUser user) {
        if (liveRoomViewModel != null) {
            // Skipped before joinClass, when the live room view model is still null.
            liveRoomViewModel.sendStreamGeometryRequest(user);
        }
    }


    @Override
    public void onCameraSwitched(boolean enabled) {
        // The argument is ignored; clearing the flag stops teacher leave and rejoin from toggling
        // the camera afterwards.
        cameraEnabled = false;
    }

    /**
     * 监听事件
     */
    private StreamPublishViewModel.ViewModelCallback viewModelCallback = new StreamPublishViewModel.EmptyViewModelCallback() {
        @Override
        public void onPublishUrlReady(String url) {
            super.onPublishUrlReady(url);
            if (view != null) {
                view.onPublishReady();
            }

        }

        @Override
        public void onStreamStatusChanged(int status) {
            super.onStreamStatusChanged(status);
        }

        /**
         * 推流实时信息的更新
         */
        @Override
        public void onLocalVolume(int volumeLevel) {
            super.onLocalVolume(volumeLevel);
            // The volume level is passed to the view only while not streaming, as its volume
            // argument.
            if(view!=null) {
                //推流状态为未推流状态才更新。
                if (!streamPublishViewModel.isStreaming()) {
                    // Local level is shown as unmuted with the measured volume, and only while the
                    // stream model reports it is not streaming.
                    view.onStudentAudioStateChanged(false, volumeLevel);
                }
            }
        }

        /**
         * 静音目标发生改变。
         */
        @Override
        public void onMuteChangedForAll(boolean audioOn, boolean own, boolean init) {
            super.onMuteChangedForAll(audioOn, own, init);
            // Example: audioOn false sets micEnabled true, stops audio recording, shows muted and
            // toasts that the teacher closed the mic; audioOn true does the reverse.
            micEnabled = !audioOn;
            streamPublishViewModel.setRecordAudio(audioOn);
            if (view != null) {
                view.onStudentAudioStateChanged(!audioOn, 0);
            }
            if (audioOn && view != null) {
                ToastUtils.show((Context) view, "老师打开了您的麦克风");
            } else {
                ToastUtils.show((Context) view, "老师关闭了您的麦克风");
            }
        }

        /**
         * 视像头变化
         */
        @Override
        public void onMuteChanged(boolean videoOn, boolean own) {
            super.onMuteChanged(videoOn, own);
            // The cached camera flag is the opposite of the video state the teacher sets.
            cameraEnabled = !videoOn;
            // Example: videoOn true sets the flag false, starts video recording, shows the camera
            // on and toasts that the teacher opened it.
            streamPublishViewModel.setRecordVideo(videoOn);
            if (view != null) {
                view.onCameraStateChanged(videoOn);
            }
            if (videoOn && view != null) {
                ToastUtils.show((Context) view, "老师打开了您的摄像头");
            } else {
                ToastUtils.show((Context) view, "老师关闭了您的摄像头");
            }
        }
    };
}
