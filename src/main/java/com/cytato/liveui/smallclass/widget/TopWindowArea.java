/*
 * Lays out the small-class top strip: the user's own window, the teacher's window and a scrolling
 * row of other students. It moves these windows between three places: their home slots, a floating
 * "platform" layer placed by percentage geometry, and a single full-screen slot. Presenter
 * callbacks from SmallClassContract.View2 drive the changes: join and leave, audio and video
 * status, volume, float position, full screen, screen sharing and awards. Each callback updates
 * the views and the maps mGoPlatformCache, mVirtualPlatformUser and mFullScreenGoPlatformUser,
 * which together record who is on the platform. View fields are bound only in a posted runnable,
 * and most callbacks read mWcrClassJoinInfo, so initView's binding and initRoom must come before
 * them. When a window goes up, an inflated head image takes its home slot; going down removes that
 * head image and puts the real window back at its standard size.
 */
package com.cytato.liveui.smallclass.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytato.commonutils.DisplayUtils;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.MessageAward;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.report.ReportManager;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.LiveUiResources.IdRes;
import com.cytato.liveui.smallclass.SmallClassActivity;
import com.cytato.liveui.smallclass.presenter.SmallClassContract;
import com.cytato.liveui.smallclass.presenter.SmallClassPresenter;
import com.cytato.scribble.service.ScribbleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小班课上方窗口区，包括老师和上台的学生
 */
public class TopWindowArea extends RelativeLayout implements SmallClassContract.View2 {
    private final static String TAG = "TopWindowArea->> ";
    /**
     * The views from here on are bound by ButterKnife against the window's root view inside
     * initView's posted runnable, so they stay null until that runnable has run, and the ids may
     * belong to views outside this layout.
     */
    @BindView(IdRes.teacher_video)
    public FrameLayout mTeacherPlayView;
    @BindView(IdRes.student_video)
    public FrameLayout mStudentPlayView;
    @BindView(IdRes.teacher_audio_img)
    public ImageView mTeacherAudioIv;
    @BindView(IdRes.student_audio_img)
    public ImageView mStudentAudioIv;
    @BindView(IdRes.teacher_leave_room_img)
    public ImageView mTeacherLeaveRoomIv;
    @BindView(IdRes.teacher_forbid_video_img)
    public ImageView mTeacherForbidVideoIv;

    @BindView(IdRes.student_forbid_video_img)
    public ImageView mStudentForbidVideoIv;
    @BindView(IdRes.student_leave_room_img)
    public ImageView mStudentLeaveRoomIv;
    @BindView(IdRes.student_video_scroll_view)
    public CustomScrollView mStudentScrollView;
    @BindView(IdRes.student_container_rl)
    public FrameLayout mSelfContainerFl;
    @BindView(IdRes.teacher_container_rl)
    public FrameLayout mTeacherContainerFl;
    @BindView(IdRes.student_name_tv)
    public TextView mNameTv;
    @BindView(IdRes.teacher_name_tv)
    public TextView mTeacherNameTv;
    @BindView(IdRes.go_platform_stream_container)
    public ViewGroup mGoPlatformContainerRl;
    @BindView(IdRes.go_platform_person_container_ll)
    public ViewGroup mPlatformHeadImageContainer;
    @BindView(IdRes.student_video_container)
    public ViewGroup mScrollStudentViewContainer;
    @BindView(IdRes.student_scribble_authorize_img)
    public ImageView mScribbleAuthorizeIv;
    @BindView(IdRes.handup_mask_ll)
    public LinearLayout mHandUpMask;
    /**
     * The user's own VideoWindow; it moves between mSelfContainerFl, mGoPlatformContainerRl and
     * mFullScreenContainerFl.
     */
    @BindView(IdRes.student_video_window)
    public VideoWindow mSelfVideoWindow;
    @BindView(IdRes.teacher_video_window)
    public VideoWindow mTeacherVideoWindow;
    /**
     * Receives mTeacherPlayView while the teacher shares the screen; onShareScreen(false) moves it
     * back.
     */
    @BindView(IdRes.ppt_fragment_container)
    public FrameLayout mPPTContainer;
    @BindView(IdRes.award_animation)
    public ImageView mBigAwardAnimIv;
    /**
     * Holds the one window currently shown full screen; changeFullScreenPlatform adds it here and
     * makes the container visible.
     */
    @BindView(IdRes.go_platform_full_screen_fl)
    public FrameLayout mFullScreenContainerFl;
    @BindView(IdRes.teacher_sharing_screen_tv)
    public TextView mShareScreenTipTv;
    @BindView(IdRes.animation_background)
    public View mBigAnimBg;

    /**
     * Hidden when the teacher's status is 1 and shown for any other status value.
     */
    @BindView(IdRes.img_teacher_offline)
    ImageView imgTeacherOffline;

    @BindView(IdRes.tv_student_video_center_tip)
    TextView tvStudentCenter;
    @BindView(IdRes.tv_teacher_video_center_tip)
    TextView tvTeacherCenter;

    /**
     * Created at construction and tied to this view and the room only in initRoom, so presenter
     * calls made earlier run before that init.
     */
    SmallClassContract.Presenter mTopWindowPresenter = new SmallClassPresenter();
    /**
     * Set by initData; stays null until then, which isSuperUserMode and onDoodleAuthorize check
     * for.
     */
    RoomSessionInfo mWcrContext;
    private WcrClassJoinInfo mWcrClassJoinInfo;
    /**
     * Holds the stream id of the user now in full screen as first and, as second, the head image
     * left in that user's home slot; null when nobody is full screen.
     */
    private Pair<String, VideoWindow> mFullScreenGoPlatformUser;
    /**
     * While true, userLeave for the teacher does not reopen the camera.
     */
    private boolean isBackground;
    private boolean isTeacherJoin;
    /**
     * These four maps hold the last fractions from onFloatVideoPosChanged, keyed by user id, so
     * setGoPlatformCacheLayout can lay the floating windows out again after the container's size
     * changes; entries are overwritten but never removed.
     */
    private Map<String, Float> widthPercentMap = new HashMap<>();
    private Map<String, Float> heightPercentMap = new HashMap<>();
    private Map<String, Float> leftMarinPercentMap = new HashMap<>();
    private Map<String, Float> topMarginPercentMap = new HashMap<>();
    /**
     * Maps a user id to the head image put in that user's home container while the real window
     * floats in mGoPlatformContainerRl; having a key means the user is on the floating platform.
     */
    private Map<String, VideoWindow> mGoPlatformCache = new HashMap<>();
    /**
     * Maps a user id to an empty window shown on the platform for a user with no scroll-view
     * window, created only while mGoPlatformMode is 1.
     */
    private Map<String, VideoWindow> mVirtualPlatformUser = new HashMap<>();
    /**
     * The last mode from onFloatPreviewLayoutMode; only the value 1 is tested, in
     * onFloatVideoPosChanged.
     */
    private int mGoPlatformMode = 0;
    /**
     * When false, setUserVolume keeps the user's own audio icon at level 100 instead of showing
     * the sound level.
     */
    private boolean isOpenAudio = true;
    /**
     * True while the teacher shares the screen; it keeps the teacher's leave-room icon visible
     * even with the video on.
     */
    private boolean isShare = false;
    /**
     * When false, putting the user's own window on the platform or in full screen shows a toast
     * that the microphone was opened.
     */
    private boolean isOpenSettingAudio = true;
    /**
     * When false, setVideoStatus shows the camera-off state for the user's own window whatever the
     * user's video flag says.
     */
    private boolean isOpenCamera = true;

    /**
     * 奖励动画：正在播放的大动画、正在播放的小动画以及等待播放的奖励消息
     */
    private AnimationDrawable bigAnim;
    /**
     * Image views running small award animations in the current sequence; the delayed reset in
     * onAward stops them and empties the list.
     */
    private List<ImageView> smallAnimIvs = new ArrayList<>();
    /**
     * First-in, first-out queue of big-award batches that arrived while the big animation was
     * running; the head is replayed when the current sequence ends.
     */
    private List<List<MessageAward.Award>> awardListCache = new ArrayList<>();

    public TopWindowArea(Context context) {
        this(context, null);
    }

    public TopWindowArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopWindowArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView only posts its work, so nothing is bound or sized while the constructor runs.
        initView();
    }

    private void initView() {
        //view layout height is 9/16 the width，根据宽度得到布局的高度
        post(() -> {
            // Binding against getRootView() lets the ids resolve anywhere in the window, not just
            // under this layout.
            ButterKnife.bind(TopWindowArea.this, getRootView());
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                /*
                屏幕上显示6个窗口，宽度为屏幕宽度减去一分隔线宽度，总分6份
                每个窗口的宽度为width = (screenWidth - 1 dp) / 6
                每个窗口高度为 width * 9 / 16
                 */
                int itemH = ((metrics.widthPixels - DisplayUtils.dip2px(getContext(), 1f)) / 6) * 9 / 16;
                // Example: on a 1080 px wide screen where 1 dp is 3 px, (1080 - 3) / 6 = 179 by
                // integer division, then 179 * 9 / 16 = 100, so the strip is 100 px high.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = itemH;
                setLayoutParams(params);
            }
        });
    }

    /**
     * Applies the same formula as onFloatVideoPosChanged to every child of the platform container:
     * 4 px added to each size and 2 px taken from each margin for the border. Each child must be a
     * VideoWindow whose user id has entries in all four percent maps, because the stored Float
     * values are unboxed. Example: a 1200 px wide container with widthPercent 0.25 gives 304 px.
     */
    public void setGoPlatformCacheLayout() {
        int len = mGoPlatformContainerRl.getChildCount();
        for (int k = 0; k < len; k++) {
            VideoWindow videoWindow = (VideoWindow) mGoPlatformContainerRl.getChildAt(k);
            String userId = videoWindow.getUserId();
            int w = (int) (mGoPlatformContainerRl.getWidth() * widthPercentMap.get(userId) + 4f);
            int h = (int) (mGoPlatformContainerRl.getHeight() * heightPercentMap.get(userId) + 4f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            params.leftMargin = (int) (mGoPlatformContainerRl.getWidth() * leftMarinPercentMap.get(userId) - 2f);
            params.topMargin = (int) (mGoPlatformContainerRl.getHeight() * topMarginPercentMap.get(userId) - 2f);
            videoWindow.setLayoutParams(params);
        }
    }

    /**
     * These three setters only store flags; the views change on the next status, volume or
     * platform call that reads them.
     */
    public void setOpenSettingAudio(boolean openSettingAudio) {
        isOpenSettingAudio = openSettingAudio;
    }

    public void setOpenCamera(boolean openCamera) {
        isOpenCamera = openCamera;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }

    /**
     * Stores the join info at once and posts the listener wiring. Both posts in this class go to
     * the same queue, so this runnable runs after initView's and the bound fields are ready.
     */
    public void initRoom(RoomView roomView) {
        mWcrClassJoinInfo = roomView.getRoom().getJoinInfo();
        mTopWindowPresenter.init(roomView, this);
        post(() -> {
            mStudentScrollView.setListener(new CustomScrollView.Listener() {
                @Override
                public boolean isAudioLocked() {
                    // In super mode the scroll view treats student audio as locked.
                    return isSuperUserMode();
                }

                @Override
                public void playAudio(WcrUser user) {
                    mTopWindowPresenter.playStream(user);
                }

                @Override
                public void playVideo(WcrUser user, FrameLayout view) {
                    mTopWindowPresenter.playStreamInto(user, view);
                }

                @Override
                public void stopVideo(WcrUser user) {
                    mTopWindowPresenter.stopStream(user);
                }

                @Override
                public void setAudioMuted(WcrUser user, boolean muted) {
                    mTopWindowPresenter.setUserAudioOpen(user, muted);
                }

                @Override
                public int getGroupId(WcrUser user) {
                    // Returns -1 when there is no group map or the user has no entry; the user id
                    // is parsed as an int, so a non-numeric id throws NumberFormatException.
                    // Example: a map of {1001 -> 2} and user "1001" give 2.
                    if (null == mWcrContext.getUserGroupMap()) {
                        return -1;
                    }
                    Integer groupId = mWcrContext.getUserGroupMap().get(Integer.parseInt(user.getUserId()));
                    if (groupId == null) {
                        return -1;
                    }
                    return groupId;
                }
            });

            // Labels the own and teacher windows from the join info once the views are bound.
            mNameTv.setText(mWcrClassJoinInfo.getUser().getUserName());
            mTeacherNameTv.setText(mWcrClassJoinInfo.getClassInfo().getTeacherName());
        });
    }

    /**
     * Needs mStudentScrollView bound, so it must run after initView's posted runnable; it also
     * sets mWcrContext, which isSuperUserMode and getGroupId read.
     */
    public void initData(RoomView roomView) {
        mWcrContext = roomView.getRoom();
        mStudentScrollView.setClassMode(mWcrContext.getRoomLevelConfig().getSmallClassMode());
    }

    public void enterRoomSuccess() {
        // Starts the own preview in mStudentPlayView; the camera-off icons are hidden only when
        // the camera setting allows video.
        mTopWindowPresenter.showMyVideo(mStudentPlayView);
        if (isOpenCamera){
            mStudentLeaveRoomIv.setVisibility(GONE);
            mStudentForbidVideoIv.setVisibility(GONE);
        }
        // A window in its home slot gets the media-overlay flag true; only a window in full screen
        // has it false.
        setSurfaceViewOverlay(mWcrClassJoinInfo.getUser().getUserId(), mSelfVideoWindow, !isUserInPlatform(mTopWindowPresenter.getUser("student")));
        setSurfaceViewOverlay(mWcrClassJoinInfo.getClassInfo().getTeacherID(), mTeacherVideoWindow, !isUserInPlatform(mTopWindowPresenter.getUser("teacher")));
        // In super mode a student starts with the microphone closed, both in the presenter and in
        // the own user object that drives the icon.
        if (isSuperUserMode()) {
            mTopWindowPresenter.setAudioOpen(false);
            WcrUser user = mTopWindowPresenter.getUser("student");
            user.setAudioOpen(false);
            setAudioStatusImg(user);
        }
    }

    /**
     * True when the user floats on the platform or holds full screen by stream id; the user must
     * not be null.
     */
    public boolean isUserInPlatform(WcrUser user) {
        return mGoPlatformCache.get(user.getUserId()) != null ||
                (mFullScreenGoPlatformUser != null && !TextUtils.isEmpty(user.getStreamId()) && user.getStreamId().equals(mFullScreenGoPlatformUser.first));
    }

    /**
     * Null-safe: false until initData has set the room and while the room has no level config.
     */
    final boolean isSuperUserMode() {
        return mWcrContext != null
                && mWcrContext.getRoomLevelConfig() != null
                && "super".equals(mWcrContext.getRoomLevelConfig().getSmallClassMode());
    }

    /**
     * 切换推拉流节点
     */
    public void changeStreamService() {
        mStudentScrollView.changeStreamService();
    }

    /**
     * Resets the platform bookkeeping without moving any views, so windows stay wherever they are.
     */
    public void clearCache(){
        mStudentScrollView.clearStreamCache();
        mGoPlatformCache.clear();
        mVirtualPlatformUser.clear();
        mFullScreenGoPlatformUser = null;
        mFullScreenGoPlatformUser = null;
    }

    @Override
    public FrameLayout getTeacherPlayView() {
        return mTeacherPlayView;
    }

    @Override
    public FrameLayout getMyPlayView() {
        return mStudentPlayView;
    }

    @Override
    public void setAudioStatus(WcrUser user) {
        if (user == null) return;
        // The teacher, or anyone outside super mode, gets the icon updated. In super mode other
        // students' icons stay as they are, and a student who is not on the platform is only
        // marked closed in the model.
        if (isTeacher(user.getUserId()) || !isSuperUserMode()) {
            setAudioStatusImg(user);
        } else { // super user mode
            // 只更新状态，不变音频图标
            if (!isOnPlatform(user)) {
                user.setAudioOpen(false);
            }
        }
    }

    public void setAudioStatusImg(WcrUser user) {
        // Image level 1 shows open audio and 100 shows closed. getContext() is cast to
        // AppCompatActivity, so this view must sit in such an activity, and only a
        // SmallClassActivity is told about the own change.
        if (user.getUserId().equals(mWcrClassJoinInfo.getUser().getUserId())) { // self
            mStudentAudioIv.setImageLevel(user.isAudioOpen() ? 1 : 100);
            AppCompatActivity appCompatActivity = (AppCompatActivity) getContext();
            if (appCompatActivity instanceof SmallClassActivity) {
                ((SmallClassActivity) appCompatActivity).onAudioStateChanged(user.isAudioOpen());
            }
        } else if (isTeacher(user.getUserId())) {
            mTeacherAudioIv.setImageLevel(user.isAudioOpen() ? 1 : 100);
        } else {
            mStudentScrollView.setStudentAudioStatus(user);
        }
    }

    /**
     * 判断用户是否在台上
     *
     * @param user 指定用户
     * @return If the view has been {@link #onFloatToPreview(String)},return false,otherwise true
     */
    private boolean isOnPlatform(WcrUser user) {
        // Unlike isUserInPlatform it accepts null and needs a non-empty stream id, so a floating
        // user with no stream id counts as off the platform.
        if (user != null && !TextUtils.isEmpty(user.getStreamId())) {
            if (mGoPlatformCache.get(user.getUserId()) != null) {
                return true;
            }
            return mFullScreenGoPlatformUser != null && user.getStreamId().equals(mFullScreenGoPlatformUser.first);
        }
        return false;
    }


    @Override
    public void setVideoStatus(WcrUser user) {
        if (user == null) return;
        // For the own window, a disabled camera forces the camera-off icons and the centered name
        // whatever isVideoOpen says; otherwise the icons follow the flag and the activity hears of
        // the change.
        if (user.getUserId().equals(mWcrClassJoinInfo.getUser().getUserId())) { // self
            if (!isOpenCamera){
                mStudentForbidVideoIv.setVisibility(VISIBLE);
                mStudentLeaveRoomIv.setVisibility(VISIBLE);// 禁止摄像头视频
                tvStudentCenter.setVisibility(VISIBLE);
                tvStudentCenter.setText(user.getUserName());
                mNameTv.setVisibility(GONE);
            }else {
                mStudentForbidVideoIv.setVisibility(user.isVideoOpen() ? GONE : VISIBLE);
                mStudentLeaveRoomIv.setVisibility(user.isVideoOpen() ? GONE : VISIBLE);
                AppCompatActivity appCompatActivity = (AppCompatActivity) getContext();
                if (appCompatActivity instanceof SmallClassActivity) {
                    ((SmallClassActivity) appCompatActivity).onCameraStateChanged(user.isVideoOpen());
                }
                tvStudentCenter.setText(user.getUserName());
                tvStudentCenter.setVisibility(user.isVideoOpen() ? GONE : VISIBLE);
                mNameTv.setVisibility(user.isVideoOpen() ? VISIBLE : GONE);
                // With video on, the leave-room image gets the placeholder drawable; with video
                // off, resource 0 clears it so only the centered name shows.
                mStudentLeaveRoomIv.setImageResource(user.isVideoOpen() ? LiveUiResources.DrawableRes.liveui_placeholder : 0);
            }


            // 在台上时视频被关闭，进行上报
            if (!user.isVideoOpen() && mGoPlatformCache.get(mWcrClassJoinInfo.getUser().getUserId()) != null) {
                // Only the floating platform counts here; a full-screen window closing its video
                // is not reported.
                ReportManager.getInstance().reportTeacherOnstageCamera(getContext());
            }
        } else if (isTeacher(user.getUserId())) {
            mTeacherForbidVideoIv.setVisibility(user.isVideoOpen() ? GONE : VISIBLE);
            // During screen sharing the leave-room icon stays visible even with the teacher's
            // video on.
            mTeacherLeaveRoomIv.setVisibility(user.isVideoOpen() && !isShare ? GONE : VISIBLE);
            mTeacherLeaveRoomIv.setImageResource(user.isVideoOpen() ? LiveUiResources.DrawableRes.liveui_placeholder : 0);

            tvTeacherCenter.setText(user.getUserName());
            tvTeacherCenter.setVisibility(user.isVideoOpen() ? GONE : VISIBLE);
            mTeacherNameTv.setVisibility(user.isVideoOpen() ? VISIBLE : GONE);
        } else {
            mStudentScrollView.setStudentVideoStatus(user);
        }
    }

    @Override
    public void setUserVolume(WcrUser user, int soundLevel) {
        if (user == null) return;
        if (user.getUserId().equals(mWcrClassJoinInfo.getUser().getUserId())) { // self
            // A closed own microphone pins the icon at level 100 instead of showing the sound
            // level.
            if (isOpenAudio) {
                mStudentScrollView.setSoundLevel(mStudentAudioIv, soundLevel);
            } else {
                mStudentAudioIv.setImageLevel(100);
            }
        } else if (isTeacher(user.getUserId())) {
            // The teacher's level is drawn by the scroll view's helper onto the teacher's icon.
            mStudentScrollView.setSoundLevel(mTeacherAudioIv, soundLevel);
        } else {
            mStudentScrollView.setUserVolume(user, soundLevel);
        }
    }

    @Override
    public void userJoin(WcrUser user) {
        if (user == null) return;
        // Every joining user, the own one included, is registered by id and name with
        // ScribbleService before any early return.
        ScribbleService.getInstance().putExtra(user.getUserId(), user.getUserName());
        if (user.getUserId().equals(mWcrClassJoinInfo.getUser().getUserId())) { // self
            return;
        } else if ("teacher".equals(user.getActorType())) { // Teacher
            mTeacherLeaveRoomIv.setVisibility(GONE);
            mTeacherForbidVideoIv.setVisibility(GONE);
            mTeacherAudioIv.setVisibility(View.VISIBLE);
            isTeacherJoin = true;
            ((TextView) mTeacherVideoWindow.findViewById(LiveUiResources.IdRes.teacher_name_tv)).setText(user.getUserName());
        } else if ("assistant".equals(user.getActorType())) { // assistant
            Toast.makeText(getContext(), "监课老师进入语音...", Toast.LENGTH_SHORT).show();
        } else {
            // Other students get a window in the scroll view, and the strip's gravity is updated
            // from the new count.
            mStudentScrollView.studentJoin(user);
            updateView();
        }
        // Every non-self user reaches this step. Stream play mode "1" sends the user straight to
        // full screen. Otherwise an existing virtual window gives up its spot and its layout
        // params to the real window, and the stream plays into it; with no virtual window, the
        // presenter is asked for the stream's geometry.
        if ("1".equals(user.getStreamPlayMode())) {
            onFullScreenChange(true, user.getStreamId());
        } else {
            VideoWindow virtualVideoWindow = mVirtualPlatformUser.get(user.getUserId());
            if (virtualVideoWindow != null) {
                ViewGroup.LayoutParams params = virtualVideoWindow.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    VideoWindow videoWindow = mStudentScrollView.getVideoWindowByUserId(user.getUserId());
                    updatePlatformPosition(user, mPlatformHeadImageContainer, videoWindow, (FrameLayout.LayoutParams) params);
                    mTopWindowPresenter.playStreamInto(user, videoWindow.findViewById(LiveUiResources.IdRes.student_video));
                }
            } else {
                mTopWindowPresenter.requestStreamGeometry(user);
            }
        }
    }

    @Override
    public void userStatusChanged(WcrUser user) {
        // Only an actor type of "teacher" changes the offline image; every other type is passed to
        // the scroll view.
        if (user.getActorType().equals("teacher")) {
            imgTeacherOffline.setVisibility(user.getStatus() == 1 ? View.GONE : View.VISIBLE);
        } else {
            mStudentScrollView.setStudentStatus(user);
        }
    }

    @Override
    public void onPlayVideoStream(WcrUser user, boolean shouldPlay) {
        mStudentScrollView.onPlayVideoStream(user, shouldPlay);
    }

    @Override
    public void onShareScreen(boolean shouldShareScreen) {
        // Starting a share takes every platform and full-screen window down first. It then moves
        // the teacher play view out of the teacher window into the PPT container at MATCH_PARENT
        // size.
        if (shouldShareScreen) {
            if (null != mTeacherPlayView) {
                //如果老师开始共享屏幕，将所有上台同学下台
                allDownPlatform();
                isShare = shouldShareScreen;
                Toast.makeText(getContext(), "正在共享屏幕", Toast.LENGTH_SHORT).show();
                mShareScreenTipTv.setVisibility(VISIBLE);
                mTeacherLeaveRoomIv.setVisibility(VISIBLE);
                mTeacherVideoWindow.removeView(mTeacherPlayView);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mTeacherPlayView.setLayoutParams(params);
                // The play view is removed again from whatever parent it still has, because
                // addView on a view that has a parent throws.
                if (mTeacherPlayView.getParent() != null) {
                    ((ViewGroup) mTeacherPlayView.getParent()).removeView(mTeacherPlayView);
                }
                mPPTContainer.addView(mTeacherPlayView);
            }
        } else {
            if (null != mTeacherPlayView) {
                isShare = shouldShareScreen;
                // Ending a share acts only when the play view sits in the PPT container. It goes
                // back at index 0, so the teacher window's other children are drawn on top of it.
                if (mTeacherPlayView.getParent() == mPPTContainer) {
                    mPPTContainer.removeView(mTeacherPlayView);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mTeacherPlayView.setLayoutParams(params);
                    if (mTeacherPlayView.getParent() != null) {
                        ((ViewGroup) mTeacherPlayView.getParent()).removeView(mTeacherPlayView);
                    }
                    mTeacherVideoWindow.addView(mTeacherPlayView, 0);
                    mShareScreenTipTv.setVisibility(GONE);
                    mTeacherLeaveRoomIv.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 老师或学生离开
     *
     * @param user 离开的老师或学生
     */
    @Override
    public void userLeave(WcrUser user) {
        if (user == null) return;
        // When the teacher leaves and the app is in the foreground outside super mode, the camera
        // is reopened if the presenter reports it muted. Then everyone leaves the platform and any
        // screen share is undone.
        if (isTeacher(user.getUserId())) {
            if (!isBackground && !isSuperUserMode()) {
                mTopWindowPresenter.isAudioMuted();
                if (mTopWindowPresenter.isVideoMuted()) {
                    mTopWindowPresenter.setCameraOpen(true);
                }
            }
            allDownPlatform();
            onShareScreen(false);
            mTeacherLeaveRoomIv.setVisibility(VISIBLE);
            isTeacherJoin = false;
            mTeacherAudioIv.setVisibility(View.GONE);
        } else {
            // Only a student found in the scroll view is taken off the platform and removed;
            // gravity is updated either way.
            WcrUser studentUser = mStudentScrollView.getUserById(user.getUserId());
            if (studentUser != null) {
                downPlatform(studentUser);
                mStudentScrollView.studentLeave(studentUser);
            }
            updateView();
        }
    }

    /**
     * 若用户正在上台，将其下台
     *
     * @param user 用户
     */
    private void downPlatform(WcrUser user) {
        //whether going platform, if yes, then [float to preview]
        if (mGoPlatformCache.get(user.getUserId()) != null || mVirtualPlatformUser.get(user.getUserId()) != null) {
            onFloatToPreview(user.getUserId());
        }
        if (isGoFullScreenPlatform(user.getStreamId())) {
            onFullScreenChange(false, user.getStreamId());
        }
    }

    //=================================FLOAT_VIDEO==========================================================

    @Override
    public void onFloatPreviewLayoutMode(int mode, List<String> userIds) {
        // Only the mode is kept; the user ids are not used.
        mGoPlatformMode = mode;
    }

    @Override
    public void onFloatVideoPosChanged(String userId, float widthPercent, float heightPercent, float leftMarginPercent, float topMarginPercent, boolean keepRatio) {
        // 保存标准值
        widthPercentMap.put(userId, widthPercent);
        heightPercentMap.put(userId, heightPercent);
        leftMarinPercentMap.put(userId, leftMarginPercent);
        topMarginPercentMap.put(userId, topMarginPercent);

        int w = (int) (mGoPlatformContainerRl.getWidth() * widthPercent + 4f);// border
        int h = (int) (mGoPlatformContainerRl.getHeight() * heightPercent + 4f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = (int) (mGoPlatformContainerRl.getWidth() * leftMarginPercent - 2f);// border
        params.topMargin = (int) (mGoPlatformContainerRl.getHeight() * topMarginPercent - 2f);

        // Own and teacher windows are routed by id and use their fixed containers; other students
        // are looked up in the scroll view.
        if (userId.equals(mWcrClassJoinInfo.getUser().getUserId())) { //self
            updatePlatformPosition(mTopWindowPresenter.getUser("student"), mSelfContainerFl, mSelfVideoWindow, params);
        } else if (userId.equals(mWcrClassJoinInfo.getClassInfo().getTeacherID())) {
            updatePlatformPosition(mTopWindowPresenter.getUser("teacher"), mTeacherContainerFl, mTeacherVideoWindow, params);
        } else {
            VideoWindow videoWindow = mStudentScrollView.getVideoWindowByUserId(userId);
            if (videoWindow != null) {
                // A window whose tag is not a WcrUser is left where it is.
                if (!(videoWindow.getTag() instanceof WcrUser))
                    return;
                WcrUser user = (WcrUser) videoWindow.getTag();
                updatePlatformPosition(user, mPlatformHeadImageContainer, videoWindow, params);
            } else { // no video window for this user
                // A user with no scroll-view window gets a virtual window only in layout mode 1;
                // in other modes the position is stored but nothing is drawn.
                if (mGoPlatformMode == 1) { //继续显示一个虚拟窗口
                    VideoWindow virtualWindow = mVirtualPlatformUser.get(userId);
                    if (virtualWindow == null) {
                        virtualWindow = makeVirtualVideoWindow();
                        virtualWindow.setUserId(userId);
                        mGoPlatformContainerRl.addView(virtualWindow);
                        virtualWindow.setLayoutParams(params);
                        mVirtualPlatformUser.put(userId, virtualWindow);
                    } else {
                        virtualWindow.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * 虚拟用户下台
     * @param userId 用户id
     */
    private void virtualUserDownPlatform(String userId) {
        // Does nothing when the user has no virtual window.
        if (mVirtualPlatformUser.get(userId) != null) {
            // The stored percentages stay, because the same user's real window may take that spot
            // right after and is laid out again from them.
            mGoPlatformContainerRl.removeView(mVirtualPlatformUser.get(userId));
            mVirtualPlatformUser.remove(userId);
        }
    }

    private VideoWindow makeVirtualVideoWindow() {
        // Inflated without a parent so the caller adds it. Like every window placed by platform
        // geometry here it has setShouldSetSize(false), an empty name and no audio icon.
        VideoWindow virtualWindow = (VideoWindow) LayoutInflater.from(getContext()).inflate(LiveUiResources.Layout2.liveui_item_video_stream_student, null);
        virtualWindow.setShouldSetSize(false);
        ((TextView) virtualWindow.findViewById(LiveUiResources.IdRes.student_name_tv)).setText("");
        virtualWindow.findViewById(LiveUiResources.IdRes.student_audio_img).setVisibility(GONE);
        return virtualWindow;
    }

    /**
     * 更新窗口的位置
     *
     * @param user           用户
     * @param container      窗口容器
     * @param video          视频窗口
     * @param platformParams 台上窗口布局参数
     */
    private void updatePlatformPosition(WcrUser user, ViewGroup container, VideoWindow video, FrameLayout.LayoutParams platformParams) {
        // Order matters: the user's virtual window goes first, then any full screen is left, so
        // the real window takes the spot alone. After that the window is either moved, if already
        // floating, or put on the platform for the first time.
        if (user == null || video == null) {
            return;
        }
        video.setShouldSetSize(false);

        //关闭虚拟视频窗
        virtualUserDownPlatform(user.getUserId());
        if (isGoFullScreenPlatform(user.getStreamId())) {
            onFullScreenChange(false, user.getStreamId());
        }
        //whether float preview are shown, if yes, then change its position
        if (mGoPlatformCache.get(user.getUserId()) != null && video.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            video.setLayoutParams(platformParams);
        } else {
            VideoWindow headImage = (VideoWindow) LayoutInflater.from(getContext())
                    .inflate(LiveUiResources.Layout2.liveui_item_video_stream_student, TopWindowArea.this, false);
            TextView centerTv = headImage.findViewById(LiveUiResources.IdRes.tv_student_video_center_tip);
            TextView nameTv = headImage.findViewById(LiveUiResources.IdRes.student_name_tv);
            // The head image left in the home slot shows the centered "on the platform" tip and
            // the leave-room image instead of the name label.
            centerTv.setText("已上讲台");
            centerTv.setVisibility(VISIBLE);
            nameTv.setText(user.getUserName());

            nameTv.setVisibility(GONE);

            headImage.findViewById(LiveUiResources.IdRes.student_leave_room_img).setVisibility(VISIBLE);
            container.addView(headImage);

            if (video.getParent() != null) ((ViewGroup) video.getParent()).removeView(video);
            video.setUserId(user.getUserId());
            // Adding with explicit params puts the window at the computed spot; the cache then
            // stores the head image, which onFloatToPreview removes later.
            mGoPlatformContainerRl.addView(video, platformParams);

            setSurfaceViewOverlay(user.getUserId(), video, true);
            mGoPlatformCache.put(user.getUserId(), headImage);

            // Going up opens the own microphone and reports the stage change. Other students whose
            // video is on but not playing in the scroll view have their stream restarted into the
            // moved window.
            if (user.getUserId().equals(mWcrClassJoinInfo.getUser().getUserId())) { // self
                if (!isOpenSettingAudio) {
                    ToastUtils.showToast(getContext(), "麦克风已打开");
                }
                mTopWindowPresenter.setAudioOpen(true);
                setAudioStatusImg(user);
                ReportManager.getInstance().reportStudentStage(getContext(), user.getUserId(), true);
            } else if (isTeacher(user.getUserId())) { // Teacher

            } else {
                if (user.isVideoOpen() && !mStudentScrollView.isUserPlaying(user.getUserId())) {
                    mTopWindowPresenter.stopStream(user);
                    mTopWindowPresenter.playStreamInto(user, video.findViewById(LiveUiResources.IdRes.student_video));
                }
                setAudioStatusImg(user);
                mStudentScrollView.updateView();
            }
        }
    }

    /**
     * 下台
     *
     * @param userId 下台的用户id
     */
    @Override
    public void onFloatToPreview(String userId) {
        //关闭虚拟窗口
        virtualUserDownPlatform(userId);
        VideoWindow video = mGoPlatformCache.get(userId);
        if (video == null) return;
        if (userId.equals(mWcrClassJoinInfo.getUser().getUserId())) {
            mSelfContainerFl.removeView(video);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mSelfVideoWindow.getStandardWidth(),
                    mSelfVideoWindow.getStatndardHeight());
            if (mSelfVideoWindow.getParent() != null)
                ((ViewGroup) mSelfVideoWindow.getParent()).removeView(mSelfVideoWindow);
            mSelfContainerFl.addView(mSelfVideoWindow, params);
            // In super mode leaving the platform closes the own microphone again and reports the
            // stage change.
            if (isSuperUserMode()) {
                mTopWindowPresenter.setAudioOpen(false);
                WcrUser user = mTopWindowPresenter.getUser("student");
                user.setAudioOpen(false);
                setAudioStatusImg(user);
            }
            ReportManager.getInstance().reportStudentStage(getContext(), mWcrClassJoinInfo.getUser().getUserId(), false);
        } else if (userId.equals(mWcrClassJoinInfo.getClassInfo().getTeacherID())) {
            mTeacherContainerFl.removeView(video);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mTeacherVideoWindow.getStandardWidth(),
                    mTeacherVideoWindow.getStatndardHeight());
            if (mTeacherVideoWindow.getParent() != null)
                ((ViewGroup) mTeacherVideoWindow.getParent()).removeView(mTeacherVideoWindow);
            mTeacherContainerFl.addView(mTeacherVideoWindow, params);
        } else {
            mPlatformHeadImageContainer.removeView(video);
            VideoWindow userVideo = mStudentScrollView.getVideoWindowByUserId(userId);
            // With no scroll-view window, or one whose tag is not a WcrUser, this returns before
            // the cache entry is removed.
            if (userVideo == null || !(userVideo.getTag() instanceof WcrUser)) return;
            // The scroll view gives the index the window had before it went up, so the row keeps
            // its order.
            int p = mStudentScrollView.getDownPlatformPosition(userId);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(userVideo.getStandardWidth(),
                    userVideo.getStatndardHeight());
            if (userVideo.getParent() != null)
                ((ViewGroup) userVideo.getParent()).removeView(userVideo);
            mScrollStudentViewContainer.addView(userVideo, p, params);
            WcrUser user = (WcrUser) userVideo.getTag();

            // In super mode a student's audio is closed in the model, on the icon and in the
            // presenter.
            if (user != null && isSuperUserMode()) {
                // 超级用户模式下重置该学生的音视频状态
                user.setAudioOpen(false);
                setAudioStatusImg(user);
                mTopWindowPresenter.setUserAudioOpen(user, false);
            }
            mStudentScrollView.updateView();
        }
        mGoPlatformCache.remove(userId);
    }

    /**
     * @param isFullScreen  窗口是否全屏
     * @param targetStreamId 窗口流标识
     */
    @Override
    public void onFullScreenChange(boolean isFullScreen, String targetStreamId) {
        // turn off another
        if (isFullScreen) {
            if (isGoFullScreenPlatform(targetStreamId)) {
                return;
            }
            if (mFullScreenGoPlatformUser != null) {
                onFullScreenChange(false, mFullScreenGoPlatformUser.first);
            }
        }
        // Leaving acts only when the target stream is the one now in full screen.
        if (isFullScreen || isGoFullScreenPlatform(targetStreamId)) {
            ViewGroup downParent;
            WcrUser user;
            VideoWindow video;
            int downPosition = 0;
            String teacherStreamId = mTopWindowPresenter.getUser("teacher").getStreamId();
            // A teacher stream id ending in "_4" is compared with those two characters swapped for
            // "_1"; for example "abc_4" becomes "abc_1".
            if (!TextUtils.isEmpty(teacherStreamId) && teacherStreamId.endsWith("_4")) {
                teacherStreamId = teacherStreamId.substring(0, teacherStreamId.length() - 2) + "_1";
            }
            // For the own stream the presenter's play mode becomes "1" in full screen and "2"
            // otherwise. Going full opens the microphone, and in super mode leaving closes it.
            if (targetStreamId.equals(mTopWindowPresenter.getUser("student").getStreamId())) {
                downParent = mSelfContainerFl;
                video = mSelfVideoWindow;
                user = mTopWindowPresenter.getUser("student");
                mTopWindowPresenter.setPlayMode(isFullScreen ? "1" : "2");
                if (isFullScreen) {
                    if (user.getUserId().equals(mWcrClassJoinInfo.getUser().getUserId()) && !isOpenSettingAudio) {
                        ToastUtils.showToast(getContext(), "麦克风已打开");
                    }
                    mTopWindowPresenter.setAudioOpen(true);
                    mTopWindowPresenter.getUser("student").setAudioOpen(true);
                    setAudioStatusImg(user);
                } else {
                    if (isSuperUserMode()) {
                        mTopWindowPresenter.setAudioOpen(false);
                        mTopWindowPresenter.getUser("student").setAudioOpen(false);
                        setAudioStatusImg(user);
                    }
                }
            } else if (targetStreamId.equals(teacherStreamId)) {
                downParent = mTeacherContainerFl;
                video = mTeacherVideoWindow;
                user = mTopWindowPresenter.getUser("teacher");
            } else {
                // For another student the head image goes to the head-image container when
                // entering. When leaving, the window goes back into the scroll container at its
                // old index.
                downParent = isFullScreen ? mPlatformHeadImageContainer : mScrollStudentViewContainer;
                video = mStudentScrollView.getVideoWindowByStreamId(targetStreamId);
                // An unknown stream or an untagged window ends the call with no state changed.
                if (video == null) return;
                (video).setShouldSetSize(false);
                if (video.getTag() == null) {
                    return;
                }
                user = (WcrUser) video.getTag();
                downPosition = mStudentScrollView.getDownPlatformPosition(user.getUserId());
                if (isFullScreen) {
                    if (user.getUserId().equals(mWcrClassJoinInfo.getUser().getUserId()) && !isOpenSettingAudio) {
                        ToastUtils.showToast(getContext(), "麦克风已打开");
                    }
                    // A student whose video is on but not playing in the scroll view has the
                    // stream restarted into this window; otherwise only the user's audio is
                    // opened.
                    if (user.isVideoOpen() && !mStudentScrollView.isUserPlaying(user.getUserId())) {
                        mTopWindowPresenter.stopStream(user);
                        mTopWindowPresenter.playStreamInto(user, video.findViewById(LiveUiResources.IdRes.student_video));
                    } else {
                        mTopWindowPresenter.setUserAudioOpen(user, true);
                    }
                    if (user.getUserId().equals(mWcrClassJoinInfo.getUser().getUserId())) {//上讲台
                        Context context = getContext();
                        AppCompatActivity appCompatActivity = (AppCompatActivity) context;
                        if (appCompatActivity instanceof SmallClassActivity) {
                            ((SmallClassActivity) appCompatActivity).onAudioStateChanged(user.isAudioOpen());
                        }
                    }
                    user.setAudioOpen(true);
                    setAudioStatusImg(user);
                } else {
                    if (isSuperUserMode()) {
                        // 重置该学生的音视频状态
                        mTopWindowPresenter.setUserAudioOpen(user, false);
                        user.setAudioOpen(false);
                        setAudioStatusImg(user);
                    }
                }
            }
            changeFullScreenPlatform(user, isFullScreen, downParent, video, downPosition);
        }
    }

    /**
     * 判断输入用户是否在全屏显示状态
     */
    private boolean isGoFullScreenPlatform(String streamId) {
        // An empty or null stream id never counts as full screen.
        return !TextUtils.isEmpty(streamId) && mFullScreenGoPlatformUser != null && streamId.equals(mFullScreenGoPlatformUser.first);
    }

    /**
     * 改变全屏显示位置
     *
     * @param user       用户
     * @param fullScreen 是否全屏
     * @param downParent 父布局
     * @param video      展示的内容
     * @param downPosition 退出全屏时在父布局中的位置
     */
    private void changeFullScreenPlatform(WcrUser user, boolean fullScreen, ViewGroup downParent, VideoWindow video, int downPosition) {
        if (user == null) {
            return;
        }
        // A floating user is first taken off the floating platform, so one user never holds a
        // floating window and full screen at once.
        if (mGoPlatformCache.get(user.getUserId()) != null) {
            onFloatToPreview(user.getUserId());
        }
        // Entering leaves a head image in downParent and moves the window, without padding, into
        // the full-screen container at MATCH_PARENT (-1). The pair records the stream id and that
        // head image.
        if (fullScreen) {
            VideoWindow mediaView = (VideoWindow) LayoutInflater.from(getContext())
                    .inflate(LiveUiResources.Layout2.liveui_item_video_stream_student, TopWindowArea.this, false);
            TextView centerTv = mediaView.findViewById(LiveUiResources.IdRes.tv_student_video_center_tip);
            TextView nameTv = mediaView.findViewById(LiveUiResources.IdRes.student_name_tv);
            centerTv.setText("已上讲台");
            centerTv.setVisibility(VISIBLE);
            nameTv.setVisibility(GONE);
            nameTv.setText(user.getUserName());
            mediaView.findViewById(LiveUiResources.IdRes.student_leave_room_img).setVisibility(VISIBLE);
            mediaView.findViewById(LiveUiResources.IdRes.img_video_mask).setVisibility(GONE);

            downParent.addView(mediaView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            video.setPadding(0, 0, 0, 0);
            if (video.getParent() != null) ((ViewGroup) video.getParent()).removeView(video);
            mFullScreenContainerFl.addView(video, params);
            mFullScreenContainerFl.setVisibility(VISIBLE);
            mFullScreenGoPlatformUser = new Pair<>(user.getStreamId(), mediaView);
        } else {
            if (mFullScreenGoPlatformUser == null) return;
            // Leaving removes the head image recorded in the pair and puts the window back in
            // downParent at downPosition with its standard size and a 1 dp left padding.
            // downPosition is 0 for the own and teacher windows.
            VideoWindow othersVideo = mFullScreenGoPlatformUser.second;
            if (othersVideo == null) return;
            if (othersVideo.getParent() != null)
                ((ViewGroup) othersVideo.getParent()).removeView(othersVideo);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(video.getStandardWidth(),
                    video.getStatndardHeight());
            video.setPadding(DisplayUtils.dip2px(getContext(), 1f), 0, 0, 0);
            if (video.getParent() != null) ((ViewGroup) video.getParent()).removeView(video);
            downParent.addView(video, downPosition, params);

            mFullScreenGoPlatformUser = null;
        }
        // The full-screen window's surface loses the media-overlay flag, and a window back home
        // regains it.
        setSurfaceViewOverlay(user.getUserId(), video, !fullScreen);
        mStudentScrollView.updateView();
    }

    /**
     * Called after a student joins or leaves, because the student count sets this layout's
     * gravity.
     */
    private void updateView() {
        int childCount = mStudentScrollView.getStudentCount();
        // Fewer than 4 students in the scroll view are centered, and 4 or more start at the side.
        if (childCount < 4) {
            setGravity(Gravity.CENTER);
        } else {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * 设置窗口中的 SurfaceView 是否显示在媒体层之上
     *
     * @param userId 用户id
     * @param video  视频窗口
     * @param allow  是否置于媒体层之上
     */
    private void setSurfaceViewOverlay(String userId, VideoWindow video, boolean allow) {
        // The teacher's window keeps its surface under teacher_video and every other window under
        // student_video; a window with neither is skipped.
        ViewGroup surfaceContainer;
        if (userId.equals(mWcrClassJoinInfo.getClassInfo().getTeacherID()))
            surfaceContainer = (ViewGroup) video.findViewById(LiveUiResources.IdRes.teacher_video);
        else
            surfaceContainer = (ViewGroup) video.findViewById(LiveUiResources.IdRes.student_video);

        if (surfaceContainer == null) return;

        // Only a SurfaceView that is the container's first child is changed. With the flag true,
        // that surface is placed above a regular SurfaceView in the window, such as the
        // full-screen one.
        if (surfaceContainer.getChildCount() > 0) {
            View child = surfaceContainer.getChildAt(0);
            if (child instanceof SurfaceView) {
                ((SurfaceView) child).setZOrderMediaOverlay(allow);
            }
        }
    }


    /**
     * 举手
     *
     * @param userId 被举手的学生id
     * @param handsUp 是否举手
     */
    public void onHandUp(String userId, boolean handsUp) {
        // An empty id is ignored; the own id toggles the hand-up mask, and any other id is passed
        // to the scroll view.
        if (TextUtils.isEmpty(userId)) return;
        if (userId.equals(mWcrClassJoinInfo.getUser().getUserId()))
            mHandUpMask.setVisibility(handsUp ? VISIBLE : GONE);
        else {
            mStudentScrollView.onHandUp(userId, handsUp);
        }
    }

    @Override
    public void onAward(List<MessageAward.Award> awards, boolean smallAward, String myId) {
        if (awards == null || awards.size() == 0) return;
        //若在播放大动画，将接下来的奖励消息都加入缓存队列, 先播大动画
        if (!smallAward && bigAnim != null && bigAnim.isRunning()) {
            awardListCache.add(awards);
            return;
        }
        int bigAnimDuration = 0;
        if (!smallAward) {
            //在awards里面找我的id，找到则先播大动画，然后播小动画
            boolean awardSelf = false;
            // The big animation plays only if the own id is among the awards with curStar above 0.
            for (int k = 0; k < awards.size(); k++) {
                if (myId.equals(awards.get(k).getUserId()) && awards.get(k).getCurStar() > 0) {
                    awardSelf = true;
                    break;
                }
            }
            if (awardSelf) {
                // The first award's type picks the animation: "0", "1" and "2" map to their
                // drawables, and any other non-null type uses the "0" one. A null type keeps
                // whatever image was set before.
                String template = awards.get(0).getAwardType();
                if (template != null) {
                    switch (template) {
                        case "0":
                            mBigAwardAnimIv.setImageResource(LiveUiResources.DrawableRes.liveui_award_star_animation_0);
                            break;
                        case "1":
                            mBigAwardAnimIv.setImageResource(LiveUiResources.DrawableRes.liveui_award_star_animation_1);
                            break;
                        case "2":
                            mBigAwardAnimIv.setImageResource(LiveUiResources.DrawableRes.liveui_award_star_animation_2);
                            break;
                        default:
                            mBigAwardAnimIv.setImageResource(LiveUiResources.DrawableRes.liveui_award_star_animation_0);
                            break;
                    }
                }
                mBigAnimBg.setVisibility(View.VISIBLE);
                mBigAwardAnimIv.setVisibility(VISIBLE);
                bigAnim = (AnimationDrawable) mBigAwardAnimIv.getDrawable();
                // The length assumes every frame lasts as long as frame 0; for example 25 frames
                // of 60 ms give 1500 ms before the small step starts.
                bigAnimDuration = bigAnim.getDuration(0) * bigAnim.getNumberOfFrames();
                bigAnim.start();
                MediaPlayer mp = MediaPlayer.create(getContext(), LiveUiResources.RawRes.liveui_sound_reward);
                mp.start();
            }

            boolean finalAwardSelf = awardSelf;
            // Without a big animation the delay is 0, so the small step is posted to run right
            // away.
            mBigAwardAnimIv.postDelayed(() -> {
                if (finalAwardSelf) {
                    bigAnim.stop();
                    mBigAwardAnimIv.clearAnimation();
                    mBigAwardAnimIv.setVisibility(GONE);
                    mBigAnimBg.setVisibility(View.GONE);
                }
                // All windows use the first award's curStar to choose their small animation.
                int curStar = awards.get(0).getCurStar();
                int smallAnimDuration = 0;
                //为每个被奖励用户的窗口播放小动画
                for (MessageAward.Award award : awards) {
                    VideoWindow video = getVideoWindowById(award.getUserId());
                    if (video == null) continue;
                    ImageView smallAnim = video.findViewById(LiveUiResources.IdRes.student_award_1_animation);
                    setSmallAnimIvsSrc(smallAnim, curStar);
                    smallAnim.setVisibility(VISIBLE);
                    smallAnimIvs.add(smallAnim);
                    AnimationDrawable anim = (AnimationDrawable) smallAnim.getDrawable();
                    // The reset delay comes from the first window that exists. If no award matches
                    // a window, it stays 0 and the reset runs right away.
                    if (smallAnimDuration == 0) {
                        smallAnimDuration = anim.getDuration(0) * anim.getNumberOfFrames();
                    }
                    anim.start();

                    //播放点赞数字
                    if (award.getTotalStar() > 0) {
                        video.findViewById(LiveUiResources.IdRes.student_dianzan_layout).setVisibility(VISIBLE);
                        ((TextView) video.findViewById(LiveUiResources.IdRes.student_dianzan_num_tv)).setText(award.getTotalStar() > 99 ? "99+" : award.getTotalStar() + "");
                    }
                }

                //小动画播放结束后重置，若有缓存的奖励消息则继续处理
                mBigAwardAnimIv.postDelayed(() -> {
                    for (ImageView animView : smallAnimIvs) {
                        ((AnimationDrawable) animView.getDrawable()).stop();
                        animView.clearAnimation();
                        animView.setVisibility(GONE);
                    }
                    smallAnimIvs.clear();
                    // Only here is the queue drained, one batch per finished sequence, and each
                    // batch is replayed as a big award.
                    if (awardListCache.size() > 0) {
                        List<MessageAward.Award> newAwards = awardListCache.get(0);
                        awardListCache.remove(0);
                        onAward(newAwards, false, myId);
                    }
                }, smallAnimDuration);
            }, bigAnimDuration);
        } else { //纯点赞数字
            // Plain star counts: every other user is passed to the scroll view, and any window
            // that exists shows its total when it is above 0.
            for (MessageAward.Award award : awards) {
                VideoWindow video = getVideoWindowById(award.getUserId());
                if (!mWcrClassJoinInfo.getUser().getUserId().equals(award.getUserId()))
                    mStudentScrollView.awardStudent(award.getUserId(), award.getTotalStar());
                if (video == null || award.getTotalStar() <= 0) continue;
                video.findViewById(LiveUiResources.IdRes.student_dianzan_layout).setVisibility(VISIBLE);
                ((TextView) video.findViewById(LiveUiResources.IdRes.student_dianzan_num_tv)).setText(award.getTotalStar() > 99 ? "99+" : award.getTotalStar() + "");
            }
        }
    }

    /**
     * curStar 1 to 5 picks a matching upvote animation; any other value keeps the default one.
     */
    private void setSmallAnimIvsSrc(ImageView smallAnim, int curStar) {
        int src = LiveUiResources.DrawableRes.liveui_award_upvote_animation;
        switch (curStar) {
            case 1:
                src = LiveUiResources.DrawableRes.liveui_award_upvote_animation;//点赞数字动画
                break;
            case 2:
                src = LiveUiResources.DrawableRes.liveui_award_upvote_animation_2;
                break;
            case 3:
                src = LiveUiResources.DrawableRes.liveui_award_upvote_animation_3;
                break;
            case 4:
                src = LiveUiResources.DrawableRes.liveui_award_upvote_animation_4;
                break;
            case 5:
                src = LiveUiResources.DrawableRes.liveui_award_upvote_animation_5;
                break;
        }
        smallAnim.setImageResource(src);
    }

    /**
     * 设置自己窗口的分组标识
     * @param groupId 分组类型
     * @param notifyOthers 是否同时刷新所有学生的标识
     */
    public void setStudentGroup(int groupId, boolean notifyOthers) {
        // Marks the own window with the group, and on request refreshes every student's flag
        // through the scroll view.
        mStudentScrollView.setGroupFlag(mSelfVideoWindow, groupId);
        if (notifyOthers) {
            mStudentScrollView.setAllStudentsFlag();
        }
    }

    private VideoWindow getVideoWindowById(String userId) {
        // The own id maps to the own window; any other id is looked up in the scroll view and may
        // give null.
        return mWcrClassJoinInfo.getUser().getUserId().equals(userId) ? mSelfVideoWindow : mStudentScrollView.getVideoWindowByUserId(userId);
    }

    @Override
    public boolean shouldChangeVideoStatus(String userId) {
        return mStudentScrollView.shouldChangeVideoStatus(userId);
    }


    //=================================ScribbleAuthorize==========================================================

    /**
     * 所有用户下台
     */
    public void allDownPlatform() {
        // Full screen is cleared first. The keys are copied because onFloatToPreview removes
        // entries from mGoPlatformCache while the loop runs.
        if (mFullScreenGoPlatformUser != null) {//下所有全屏
            onFullScreenChange(false, mFullScreenGoPlatformUser.first);
        }
        List<String> allPreviewUserList = new ArrayList<>(mGoPlatformCache.keySet());
        for (String userId : allPreviewUserList) {
            onFloatToPreview(userId);
        }
    }

    /**
     * 白板授权变化
     *
     * @param userId 用户id
     * @param authorize 是否授权
     */
    @Override
    public void onDoodleAuthorize(String userId, boolean authorize) {
        // Before initData sets mWcrContext, every id, the own one included, goes to the scroll
        // view.
        if (mWcrContext != null && userId.equals(mWcrContext.getJoinInfo().getUser().getUserId())) { // self
            mScribbleAuthorizeIv.setVisibility(authorize ? VISIBLE : GONE);
        } else {
            mStudentScrollView.setDoodleAuthorize(userId, authorize);
        }
    }


    /**
     * Marks the app as backgrounded and pauses the presenter; onForeGround undoes both.
     */
    public void onBackGround() {
        isBackground = true;
        mTopWindowPresenter.onPause();
    }

    public void onForeGround() {
        isBackground = false;
        mTopWindowPresenter.onResume();
    }

    /**
     * 相机权限未授予
     */
    public void cameraPermissionNorGrand() {
        // Shows the same camera-off state as setVideoStatus with the camera disabled, using the
        // join info's user name.
        mStudentForbidVideoIv.setVisibility(VISIBLE);
        mStudentLeaveRoomIv.setVisibility(VISIBLE);// 禁止摄像头视频
        mStudentLeaveRoomIv.setImageResource(0);
        tvStudentCenter.setVisibility(VISIBLE);
        tvStudentCenter.setText(mWcrClassJoinInfo.getUser().getUserName());
        mNameTv.setVisibility(GONE);
    }

    /**
     * 麦克风权限未授予
     */
    public void audioPermissionNotGrand() {
        // Level 100 is the closed-audio icon level used across this class.
        mStudentAudioIv.setImageLevel(100);
    }

    /**
     * 摄像头是打开
     *
     * @param openCamera 是否开始摄像头
     */
    public void setCameraOpen(boolean openCamera) {
        if (mTopWindowPresenter != null){
            // Passes the camera state to the presenter; the views change when the presenter calls
            // setVideoStatus.
            mTopWindowPresenter.setCameraOpen(openCamera);
        }
    }

    /**
     * 学生主动关闭摄像头
     *
     * @param isOpen 是否开启摄像头
     */
    public void selfSwitchVideo(boolean isOpen) {
        if (mTopWindowPresenter != null){
            // Passes the user's own camera choice to the presenter's resetVideoMuted.
            mTopWindowPresenter.resetVideoMuted(isOpen);
        }
    }

    /**
     * 是否打开麦克风
     *
     * @param isOpen 是否打开麦克风
     */
    public void setMicEnabled(boolean isOpen) {
        if (mTopWindowPresenter != null){
            mTopWindowPresenter.setMicEnabled(isOpen);
        }
    }

    /**
     * 老师是否关闭麦克风
     * @return true 关闭
     */
    public boolean isTeacherCloseMyAudio() {
        if (mTopWindowPresenter != null){
            // Reports the presenter's audio-muted state; false only when no presenter exists.
            return mTopWindowPresenter.isAudioMuted();
        }
        return false;
    }

    private boolean isTeacher(String userId) {
        // Any exception, such as the join info not yet being set by initRoom, is printed and the
        // user counts as not the teacher.
        try {
            return mWcrClassJoinInfo.getClassInfo().isTeacher(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Empties the award queue so a pending reset step finds nothing to replay, and clears view
     * animations on the big and small award image views.
     */
    public void onDestroy() {
        if (awardListCache.size() > 0) {
            awardListCache.clear();
        }
        if (null != mBigAwardAnimIv) {
            mBigAwardAnimIv.clearAnimation();
        }
        if (!smallAnimIvs.isEmpty()) {
            for (ImageView animView : smallAnimIvs) {
                animView.clearAnimation();
            }
        }
    }
}
