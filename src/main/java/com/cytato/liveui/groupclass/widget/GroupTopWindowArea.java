/*
 * A RelativeLayout that shows the local student's own video tile next to a horizontal strip of the
 * other students in the same group. It passes camera, audio, publish and playback requests to a
 * GroupClassContract presenter and receives that presenter's callbacks through the View2 methods.
 * When a video window moves "on platform" or to full screen, it tells a GroupTopWindowListener.
 * The calls must come in order: initRoom binds and inflates the views, then enterRoomSuccess
 * attaches the presenter, stores the user and starts publishing. Award messages are filtered to
 * group members, added to a running star total and animated; lists that arrive while the big
 * self-award animation runs are queued and replayed one at a time.
 */
package com.cytato.liveui.groupclass.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundLinearLayout;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.DividerGroupInfo;
import com.cytato.livecore.model.MessageAward;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.liveui.R;
import com.cytato.liveui.R2;
import com.cytato.liveui.groupclass.controller.GroupClassContract;
import com.cytato.liveui.groupclass.controller.GroupClassPresenter;
import com.cytato.scribble.service.ScribbleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTopWindowArea extends RelativeLayout implements GroupClassContract.View2 {

    private final String TAG = GroupTopWindowArea.class.getSimpleName();

    /**
     * Bound by ButterKnife in initRoom and holds the local student's tile. Methods that need it
     * return quietly if binding did not find it.
     */
    @BindView(R2.id.group_student_video_view) public FrameLayout mFLMyselfView;
    /**
     * The whole inflated tile for the local student, built in inflateMySelfView.
     */
    public GroupStudentVideoWindow mySelfViewWindow;
    /**
     * The inner video window inside mySelfViewWindow. It is detached from the tile when the local
     * video goes on platform or full screen, and added back when it returns to preview.
     */
    public GroupStudentVideoWindow mySelfVideoArea;

    /**
     * The frame that the presenter renders the local preview and published stream into.
     */
    public FrameLayout mFLVideo;

    public ImageView mIvBg;
    public ImageView mIvVideoState;
    public ImageView mIvAudioState;
    public ImageView mIvCancelLianMai;
    public ImageView mIvScribbleAuthorize;
    public TextView mTvBgName;
    public TextView mTvBgGoPlatform;
    public TextView mTvStudentName;
    public TextView mTvStudentNameCenter;
 
    public RoundLinearLayout mLLDianZan;
    public TextView mTvDianZanCount;

    public ImageView mIvAwardAnimation;
    @BindView(R2.id.group_big_award_anim_bg) public View mBigAnimBg;
    @BindView(R2.id.group_big_award_anim_iv) public ImageView mBigAwardAnimIv;
    /**
     * Set only when the local user receives an award. While it is running, new animated awards are
     * queued instead of played.
     */
    private AnimationDrawable bigAnim;

    @BindView(R2.id.group_reward_count_tv) public TextView mTvGroupRewardCount;
    @BindView(R2.id.group_information_title_tv) public TextView mTvGroupName;

    @BindView(R2.id.group_top_window_information_ll) public GroupInformationWindow mLLGroupInformation;
    @BindView(R2.id.group_other_student_horizontalScroll) public GroupCustomScrollView mScrollViewOtherStudent;

    private boolean isBackground;
    /**
     * These start true, so enterRoomSuccess opens the camera and microphone by default.
     * isOpenAudio also decides whether volume levels are shown for the local user.
     */
    private boolean isOpenAudio = true;
    private boolean isOpenCamera = true;
    private boolean isOpenOtherAudio = true;

    private GroupTopWindowListener mListener;
    /**
     * Created eagerly; initRoom recreates it only if it is null.
     */
    private GroupClassContract.Presenter mTopWindowPresenter = new GroupClassPresenter();
    private RoomSessionInfo mWcrContext;
    private WcrClassJoinInfo mWcrClassJoinInfo;
    private WcrClassJoinInfo.User mUserInfo;
    private String mSelfUserId;

    private DividerGroupInfo.GroupBean mGroupInfo;

    /**
     * Award ImageViews whose small animations are running in the current round. They are stopped
     * and the list is cleared when the round ends.
     */
    private List<ImageView> awardAnimIvs = new ArrayList<>();
    /**
     * Filtered award lists that arrived while the big animation was running. The oldest is
     * replayed at the end of each animation round.
     */
    private List<List<MessageAward.Award>> awardListCache = new ArrayList<>();

    /**
     * Windows currently on platform, keyed by stream id (the local user's id for the local
     * window). teacherLeave uses this map to bring them all back to preview.
     */
    private Map<String, GroupStudentVideoWindow> mOnPlatformStudentMap = new HashMap<>();
    /**
     * Windows currently in full screen, keyed by stream id, so that teacherLeave can take each one
     * out of full screen.
     */
    private Map<String, GroupStudentVideoWindow> mOnFullScreenStudentMap = new HashMap<>();
    /**
     * Group member ids as strings, filled from the group info and from userJoin. Awards for users
     * not in this list are ignored.
     */
    private ArrayList<String> mStudentUserIdList = new ArrayList<>();

    /**
     * Sum of the latest totalStar of each user in mTotalRewardMap, shown in mTvGroupRewardCount.
     */
    private int mTotalRewardCount = 0;
    private Map<String, MessageAward.Award> mTotalRewardMap = new HashMap<>();

    public GroupTopWindowArea(Context context) {
        this(context, null);
    }

    public GroupTopWindowArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupTopWindowArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with a null parent, so addMySelf must supply the layout params. It also caches
     * every child view the other methods use, so it has to run before any of them.
     */
    public void inflateMySelfView() {
        mySelfViewWindow = (GroupStudentVideoWindow) LayoutInflater.from(getContext()).inflate(R.layout.liveui_item_top_group_student, null);
        mTvBgGoPlatform = (TextView) mySelfViewWindow.findViewById(R.id.group_student_go_platform_tv);
        mTvBgName = (TextView) mySelfViewWindow.findViewById(R.id.group_student_bg_tv_name);
        mySelfVideoArea = (GroupStudentVideoWindow) mySelfViewWindow.findViewById(R.id.group_student_video_window_view);

        mFLVideo = (FrameLayout) mySelfViewWindow.findViewById(R.id.group_student_video);
        mIvBg = (ImageView) mySelfViewWindow.findViewById(R.id.group_student_leave_room_img);
        mLLDianZan = (RoundLinearLayout) mySelfViewWindow.findViewById(R.id.group_student_dianzan_layout);
        mTvDianZanCount = (TextView) mySelfViewWindow.findViewById(R.id.group_student_dianzan_num_tv);
        mIvScribbleAuthorize = (ImageView) mySelfViewWindow.findViewById(R.id.group_student_scribble_authorize_img);
        mIvVideoState = (ImageView) mySelfViewWindow.findViewById(R.id.group_student_forbid_video_img);
        mIvAudioState = (ImageView) mySelfViewWindow.findViewById(R.id.group_student_audio_img);
        mIvAwardAnimation = (ImageView) mySelfViewWindow.findViewById(R.id.group_student_award_1_animation);
        mTvStudentName = (TextView) mySelfViewWindow.findViewById(R.id.group_student_name_tv);
        mTvStudentNameCenter = (TextView) mySelfViewWindow.findViewById(R.id.group_student_name_tv_center);
        mIvCancelLianMai = (ImageView) mySelfViewWindow.findViewById(R.id.group_image_video_call_student_hang_up);
    }

    /**
     * Binding must come first, because addMySelf and the scroll view init use fields that
     * ButterKnife fills in. Binding against the root view resolves the ids anywhere in the
     * window's hierarchy.
     */
    public void initRoom() {
        if (mTopWindowPresenter == null) {
            mTopWindowPresenter = new GroupClassPresenter();
        }
        ButterKnife.bind(this, getRootView());
        inflateMySelfView();
        addMySelf();
        mScrollViewOtherStudent.init();
    }

    /**
     * Clears the container first, so calling this again does not stack a second tile.
     */
    public void addMySelf() {
        if (mFLMyselfView != null) {
            if (mFLMyselfView.getChildCount() > 0) {
                mFLMyselfView.removeAllViews();
            }
        } else {
            return;
        }
 
        // MATCH_PARENT makes the tile fill the bound container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mySelfViewWindow.setLayoutParams(params);
        mFLMyselfView.addView(mySelfViewWindow);
    }

    public void removeMySelf() {
        if (mFLMyselfView != null) {
            if (mFLMyselfView.getChildCount() > 0) {
                mFLMyselfView.removeAllViews();
            }
        }
    }

    /**
     * Pausing and resuming are handed to the presenter; the flag only records the current state.
     */
    public void onBackGround() {
        isBackground = true;
        mTopWindowPresenter.pause();
    }

    public void onForeGround() {
        isBackground = false;
        mTopWindowPresenter.resume();
    }

    /**
     * Both arguments are required. If either is null, the method logs and returns with the
     * presenter left unattached and no user info stored.
     */
    public void enterRoomSuccess(RoomView liveRoom, DividerGroupInfo.GroupBean groupBean) {
        if (liveRoom == null) {
            logTagE(TAG, "liveRoom is null");
            return;
        }
        if (groupBean == null) {
            logTagE(TAG, "groupBean is null");
            return;
        }
        mGroupInfo = groupBean;
        // The group member id list is filled before the presenter is attached.
        setGroupStudentIds();
        mTopWindowPresenter.attach(liveRoom, this);
        mWcrContext = liveRoom.getRoom();
        mWcrClassJoinInfo = mWcrContext.getJoinInfo();
        mUserInfo = mWcrClassJoinInfo.getUser();
        mSelfUserId = mUserInfo.getUserId();

        // The group name is replaced only when non-empty, so the layout's own text stays
        // otherwise.
        if (!TextUtils.isEmpty(mWcrClassJoinInfo.getUser().getGroup_name())) {
            mTvGroupName.setText(mWcrClassJoinInfo.getUser().getGroup_name());
        }
        // These run in order: names are shown from mUserInfo, publishing starts into mFLVideo,
        // then the default camera and audio state is applied. dispatch=false keeps the listener
        // from being notified of this initial state.
        setMySelfViewInitialState();
        startPublish();
        setOpenCamera(isOpenCamera, false, false);
        setOpenAudio(isOpenAudio, false, false , false);

        // The strip's callbacks forward per-student toggles and playback to the presenter, and
        // window moves to mListener, keeping both maps in step.
        mScrollViewOtherStudent.setListener(new GroupCustomScrollView.StudentListener() {
            @Override
            public void onStudentVideoChanged(WcrUser wcrUser, boolean isOpen) {
                if (mTopWindowPresenter == null) {
                    return;
                }
                logTag(TAG, "onVideoListener ---> " + wcrUser.getUserId() + " -- " + isOpen);
                mTopWindowPresenter.setVideoStatus(wcrUser, isOpen);
            }

            @Override
            public void onStudentAudioChanged(WcrUser wcrUser, boolean isOpen) {
                if (mTopWindowPresenter == null) {
                    return;
                }
                logTag(TAG, "onAudioListener ---> " + wcrUser.getUserId() + " -- " + isOpen);
                mTopWindowPresenter.setAudioStatus(wcrUser, isOpen);
            }

            @Override
            public void onStudentGoPlatform(String streamId, GroupStudentVideoWindow videoWindowView, float widthPercent, float heightPercent,
                                            float xPercent, float yPercent, boolean isFullScreen) {
                // The window is recorded before the listener is notified, so teacherLeave can
                // later return it to preview.
                mOnPlatformStudentMap.put(streamId, videoWindowView);
                if (mListener != null) {
                    mListener.onVideoPlatformPosChanged(streamId, videoWindowView, widthPercent, heightPercent,
                            xPercent, yPercent, isFullScreen);
                }
            }

            @Override
            public void onStudentBackToPreview(String streamId, GroupStudentVideoWindow studentVideoArea) {
                if (mListener != null) {
                    mListener.onVideoToPreview(streamId, studentVideoArea);
                }
            }

            @Override
            public void onStudentFullScreenChanged(String streamId, GroupStudentVideoWindow studentVideoArea, boolean isFullScreen) {
                // Entering full screen records the window; leaving removes it, so the map only
                // holds windows that are full screen now.
                if (isFullScreen) {
                    mOnFullScreenStudentMap.put(streamId, studentVideoArea);

                } else {
                    mOnFullScreenStudentMap.remove(streamId);
                }
                if (mListener != null) {
                    mListener.onFullScreenChanged(studentVideoArea, isFullScreen);
                }
            }

            @Override
            public void onStudentWindowToggled(WcrUser wcrUser, GroupStudentVideoWindow videoWindowView, boolean isFullScreen) {
            }

            @Override
            public void onStudentJoin(WcrUser wcrUser, FrameLayout videoFrame) {
                // Starts playing the remote user's stream into the frame that the strip supplies
                // for that student.
                if (mTopWindowPresenter != null) {
                    mTopWindowPresenter.startPlaying(wcrUser, videoFrame);
                }
            }

            @Override
            public void onStudentLeave(WcrUser wcrUser) {
                if (mTopWindowPresenter != null) {
                    mTopWindowPresenter.stopPlaying(wcrUser);
                }
            }
        });
    }

    /**
     * Requires mUserInfo, which enterRoomSuccess sets just before calling this.
     */
    public void setMySelfViewInitialState() {
        mTvBgName.setText(mUserInfo.getUserName());
        mTvStudentName.setText(mUserInfo.getUserName());
        mTvStudentNameCenter.setText(mUserInfo.getUserName());
    }

    /**
     * Used both when camera permission is missing and when the camera is turned off. It shows the
     * background with its image cleared (resource 0), moves the name to the center and shows the
     * video-off icon.
     */
    public void cameraPermissionNorGrand() {
        mIvBg.setVisibility(VISIBLE);
        mIvBg.setImageResource(0);
        mTvStudentName.setVisibility(GONE);
        mTvStudentNameCenter.setVisibility(VISIBLE);
        mIvVideoState.setVisibility(VISIBLE);
    }

    public void audioPermissionNotGrand() {
        // Level 100 is the same level setUserVolume uses while local audio is closed.
        mIvAudioState.setImageLevel(100);
    }

    /**
     * dispatch decides whether the listener hears about the change; publish is passed to the
     * presenter as-is. Example: enterRoomSuccess calls (true, false, false), so the video UI is
     * shown, the presenter is told the camera is on, and the listener is not called.
     */
    @Override
    public void setOpenCamera(boolean isOpen, boolean dispatch, boolean publish) {
        isOpenCamera = isOpen;
        if (dispatch && mListener != null) {
            mListener.onCameraOpenChanged(isOpen);
        }
        if (isOpen) {
            mIvBg.setVisibility(GONE);
            // The placeholder is restored while the background is hidden; cameraPermissionNorGrand
            // clears it again when the camera goes off.
            mIvBg.setImageResource(R.drawable.liveui_placeholder);
            mTvStudentName.setVisibility(VISIBLE);
            mTvStudentNameCenter.setVisibility(GONE);
            mIvVideoState.setVisibility(GONE);
        } else {
            cameraPermissionNorGrand();
        }
        if (mTopWindowPresenter != null) {
            mTopWindowPresenter.setOpenCamera(isOpen, publish);
        }
        logTag(TAG, "setOpenCamera is " + isOpen + " -- " + dispatch + " -- " + publish);
    }

    @Override
    public void setOpenAudio(boolean isOpen, boolean force, boolean dispatch, boolean publish) {
        isOpenAudio = isOpen;
        if (dispatch && mListener != null) {
            mListener.onAudioOpenChanged(isOpen);
        }
        if (isOpen) {
            mIvAudioState.setImageLevel(1);
        } else {
            audioPermissionNotGrand();
        }
        if (mTopWindowPresenter != null) {
            mTopWindowPresenter.setOpenAudio(isOpen, force, publish);
        }
        logTag(TAG, "setOpenAudio is " + isOpen + " -- " + dispatch + " -- " + publish);
    }

    /**
     * Records the flag and applies it to every tile in the other-students strip.
     */
    public void setOtherAllAudio(boolean isOpen) {
        isOpenOtherAudio = isOpen;
        if (mScrollViewOtherStudent != null) {
            mScrollViewOtherStudent.updateAllAudio(isOpen);
        }
    }

    @Override
    public void setOtherStudentAudio(String userId, boolean openAudio) {
        if (mScrollViewOtherStudent != null) {
            mScrollViewOtherStudent.updateStudentAudio(userId, openAudio);
        }
    }

    @Override
    public void setOtherStudentVideo(String userId, boolean openVideo) {
        if (mScrollViewOtherStudent != null) {
            mScrollViewOtherStudent.updateStudentVideo(userId, openVideo);
        }
    }

    /**
     * Awards are dropped unless they belong to group members. When isPlayerDontSkip is false, the
     * big animation plays first if the local user gained stars; after it, each awarded student's
     * small animation and star badge are shown, then the next queued list is replayed. When it is
     * true, badges and strip tiles are updated at once, with no animation and no queueing.
     */
    @Override
    public void onAward(List<MessageAward.Award> awardList, boolean isPlayerDontSkip, String selfUserId) {
        if (awardList == null || awardList.size() == 0) {
            logTag(TAG, "awardList = null or size = 0");
            return;
        }

        List<MessageAward.Award> groupAwardList = getGroupStudentAward(awardList);
        if (groupAwardList == null || groupAwardList.size() <= 0) {
            return;
        }

        // Only animated awards wait for the running big animation. Queued lists update the totals
        // when they are replayed, not when they arrive.
        if (!isPlayerDontSkip && bigAnim != null && bigAnim.isRunning()) {
            awardListCache.add(groupAwardList);
            return;
        }

        setTotalRewards(groupAwardList);

        int duration = 0;
        if (!isPlayerDontSkip) {
            Boolean isHasMe = false;
            for (int i = 0; i < groupAwardList.size(); i++) {
                // Only an award for the local user with a positive curStar triggers the big
                // animation.
                if (selfUserId.equals(groupAwardList.get(i).getUserId()) && groupAwardList.get(i).getCurStar() > 0) {
                    isHasMe = true;
                    break;
                }
            }

            if (isHasMe) {
                mBigAnimBg.setVisibility(View.VISIBLE);
                mBigAwardAnimIv.setVisibility(View.VISIBLE);
                bigAnim = (AnimationDrawable) mBigAwardAnimIv.getDrawable();
                // Assumes every frame lasts as long as frame 0. Example: 20 frames of 50 ms give a
                // 1000 ms wait before the small animations start.
                duration = bigAnim.getNumberOfFrames() * bigAnim.getDuration(0);
                bigAnim.start();
                MediaPlayer.create(getContext(), R.raw.liveui_sound_reward).start();
            }

            // Copied into a final local so the lambda can capture it.
            final Boolean hasMe = isHasMe;
            // When the local user was not awarded, duration stays 0 and the runnable is posted
            // with no delay.
            mBigAwardAnimIv.postDelayed(() -> {
                if (hasMe) {
                    bigAnim.stop();
                    mBigAwardAnimIv.clearAnimation();
                    mBigAwardAnimIv.setVisibility(View.GONE);
                    mBigAnimBg.setVisibility(View.GONE);
                }

                if (groupAwardList == null || groupAwardList.size() == 0) return;
                // The curStar of the first award picks the animation for every student in this
                // list. Values outside 1–5 fall back to the default in setAwardAnimIvsSrc.
                final int count = groupAwardList.get(0).getCurStar();
                int d = 0;

                for (MessageAward.Award award : groupAwardList) {
                    ImageView ivAwardAnim = getAwardAnimation(award.getUserId());
                    // A user with any of the three views missing is skipped entirely, including
                    // the badge update.
                    if (ivAwardAnim == null) continue;

                    RoundLinearLayout llDianZan = getLLDianZan(award.getUserId());
                    if (llDianZan == null) continue;
                    TextView tvDianZanCount = getTvDianZan(award.getUserId());
                    if (tvDianZanCount == null) continue;
                    setAwardAnimIvsSrc(ivAwardAnim, count);
                    ivAwardAnim.setVisibility(View.VISIBLE);
                    awardAnimIvs.add(ivAwardAnim);
                   
                    AnimationDrawable anim = (AnimationDrawable) ivAwardAnim.getDrawable();
                 
                    // The round length comes from the first animation started. If no student had
                    // views, d stays 0 and the cleanup runs at once.
                    if (d == 0) {
                        d = anim.getNumberOfFrames() * anim.getDuration(0);
                    }
                    anim.start();
                 
                    if (award.getTotalStar() > 0) {
                        llDianZan.setVisibility(View.VISIBLE);
                        // The badge is capped: a total of 120 shows "99+" and 5 shows "5". A total
                        // of 0 leaves the badge unchanged.
                        String starText = award.getTotalStar() > 99 ? "99+" : award.getTotalStar() + "";
                        tvDianZanCount.setText(starText);
                    }
                }
               
                // Cleanup stops every animation of this round, then replays one queued list with
                // isPlayerDontSkip=false. Each replay schedules its own cleanup, so the queue
                // drains one list per round.
                mBigAwardAnimIv.postDelayed(()->{
                    for (ImageView img : awardAnimIvs) {
                        AnimationDrawable anim = (AnimationDrawable) img.getDrawable();
                        anim.stop();
                        img.clearAnimation();
                        img.setVisibility(GONE);
                    }
                    awardAnimIvs.clear();
                    if (awardListCache.size() > 0) {
                        List<MessageAward.Award> delayAward = awardListCache.get(0);
                        awardListCache.remove(0);
                        onAward(delayAward, false, selfUserId);
                    }
                }, d);
            }, duration);
        } else {
            // The local user is excluded from awardStudent because the strip only holds other
            // students; the badges below cover the local user too.
            for (MessageAward.Award award : groupAwardList) {
                if (!mSelfUserId.equals(award.getUserId())) {
                    mScrollViewOtherStudent.awardStudent(award.getUserId(), award.getTotalStar());
                }
                RoundLinearLayout llDianZan = getLLDianZan(award.getUserId());
                if (llDianZan == null) continue;
                TextView tvDianZanCount = getTvDianZan(award.getUserId());
                if (tvDianZanCount == null) continue;
                if (award.getTotalStar() > 0) {
                    llDianZan.setVisibility(View.VISIBLE);
                    String starText = award.getTotalStar() > 99 ? "99+" : award.getTotalStar() + "";
                    tvDianZanCount.setText(starText);
                }
            }
        }
    }

    @Override
    public void onFloatPreviewLayoutMode(int layoutMode, List<String> streamIds) {
 
    }

    public void onHandUp(String userId, boolean handsUp) {
         
    }

    @Override
    public void onDoodleAuthorize(String userId, boolean authorize) {
        // Before enterRoomSuccess, mWcrContext is null, so every id goes to the strip.
        if (mWcrContext != null && userId.equals(mWcrContext.getJoinInfo().getUser().getUserId())) {
            mIvScribbleAuthorize.setVisibility(authorize ? VISIBLE : GONE);
        } else {
            mScrollViewOtherStudent.setDoodleAuthorize(userId, authorize);
        }
    }

    public void onShareScreen(boolean isShare) {}

    @Override
    public void stopOtherPlaying() {
        // Stops presenter playback for every user currently in the strip.
        ArrayList<WcrUser> list = (ArrayList<WcrUser>) mScrollViewOtherStudent.getOtherStudentUsers();
        if (mTopWindowPresenter != null && list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                mTopWindowPresenter.stopPlaying(list.get(i));
            }
        }
    }

    @Override
    public void userJoin(WcrUser wcrUser) {
        // The id is added to the award filter even for the local user. The name is registered with
        // ScribbleService by id; the local user gets no strip tile.
        if (wcrUser == null) return;
 
        if (mStudentUserIdList != null && !mStudentUserIdList.contains(wcrUser.getUserId())){
            mStudentUserIdList.add(wcrUser.getUserId());
        }

        ScribbleService.getInstance().putExtra(wcrUser.getUserId(), wcrUser.getUserName());
        if (wcrUser.getUserId().equals(mSelfUserId)) {
            return;
        }

        mScrollViewOtherStudent.studentJoin(wcrUser);
    }

    @Override
    public void studentLeave(WcrUser wcrUser) {
        // The platform map is keyed by user id here, the full-screen map by stream id. The local
        // window is returned to its tile; other students are restored and then removed from the
        // strip.
        if (mSelfUserId.equals(wcrUser.getUserId())) {
            mOnPlatformStudentMap.remove(mSelfUserId);
            mOnFullScreenStudentMap.remove(wcrUser.getStreamId());
            onFloatToPreview(mSelfUserId);
            onMySelfFullScreen(false, wcrUser.getStreamId());
        } else {
            mOnPlatformStudentMap.remove(wcrUser.getUserId());
            mOnFullScreenStudentMap.remove(wcrUser.getStreamId());
            mScrollViewOtherStudent.onFloatToPreview(wcrUser.getUserId());
            mScrollViewOtherStudent.fullScreenListener(wcrUser.getStreamId(), false);
            mScrollViewOtherStudent.studentLeave(wcrUser);
        }
    }

    @Override
    public void teacherLeave(WcrUser wcrUser) {
        // The keys are copied before looping because onFullScreenChange can remove entries from
        // this map through onMySelfFullScreen. The maps are cleared afterwards whether or not each
        // restore ran; onFloatToPreview does nothing without a listener.
        if (mOnFullScreenStudentMap != null && mOnFullScreenStudentMap.size() > 0) {
            List<String> streamIds = new ArrayList<>(mOnFullScreenStudentMap.keySet());
            streamIds.addAll(mOnFullScreenStudentMap.keySet());
            for (String streamId : streamIds) {
                onFullScreenChange(false, streamId);
            }
            mOnFullScreenStudentMap.clear();
        }
        if (mOnPlatformStudentMap != null && mOnPlatformStudentMap.size() > 0) {
            List<String> streamIds = new ArrayList<>(mOnPlatformStudentMap.keySet());
            streamIds.addAll(mOnPlatformStudentMap.keySet());
            for (String streamId : streamIds) {
                onFloatToPreview(streamId);
            }
            mOnPlatformStudentMap.clear();
        }
    }

    @Override
    public void userStatusChanged(WcrUser wcrUser, boolean online) {
        mScrollViewOtherStudent.updateStudentStatus(wcrUser);
    }

    @Override
    public void startPreview() {
        if (mTopWindowPresenter != null) {
            mTopWindowPresenter.startPreview(mFLVideo);
        }
    }

    public void startPublish() {
        if (mTopWindowPresenter != null) {
            mTopWindowPresenter.startPublish(mFLVideo);
        }
    }

    @Override
    public void setUserVolume(WcrUser wcrUser, int volume) {
        if (wcrUser == null) return;

        // For the local user the volume becomes the icon level only while audio is open; otherwise
        // the icon is held at level 100.
        if (wcrUser.getUserId().equals(mSelfUserId)) {
            if (isOpenAudio) {
                setSoundLevel(mIvAudioState, volume);
            } else {
                mIvAudioState.setImageLevel(100);
            }
        } else {
            mScrollViewOtherStudent.setUserVolume(wcrUser, volume);
        }
    }

    public void setSoundLevel(ImageView mVolume, int audioVolume) {
        mVolume.setImageLevel(audioVolume);
    }

    @Override
    public void onFloatVideoPosChanged(String streamId, float widthPercent, float heightPercent, float xPercent, float yPercent, boolean isFullScreen) {
        // Nothing happens without a listener, because the detached window would have nowhere to
        // go.
        if (mListener == null) {
            return;
        }
        // The local window is matched by user id. It is taken out of the tile and handed to the
        // listener to place at the given percentages.
        if (mSelfUserId.equals(streamId)) {
            mOnPlatformStudentMap.put(streamId, mySelfVideoArea);
            mySelfViewWindow.removeView(mySelfVideoArea);
            mListener.onVideoPlatformPosChanged(streamId, mySelfVideoArea, widthPercent, heightPercent, xPercent, yPercent, isFullScreen);
        } else {
            mScrollViewOtherStudent.onPlatformListener(streamId, widthPercent, heightPercent, xPercent, yPercent, isFullScreen);
        }
    }

    @Override
    public void onFloatToPreview(String streamId) {
        // The local window is re-added with MATCH_PARENT after being removed from whatever parent
        // holds it, since a View may have only one parent and addView would throw otherwise.
        if (mListener != null) {
            mOnPlatformStudentMap.remove(streamId);
            if (mSelfUserId.equals(streamId)) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mySelfVideoArea.setLayoutParams(params);
                if (mySelfVideoArea.getParent() != null) {
                    ((ViewGroup) mySelfVideoArea.getParent()).removeView(mySelfVideoArea);
                }
                mySelfViewWindow.addView(mySelfVideoArea);

                mListener.onVideoToPreview(streamId, mySelfVideoArea);
            } else {
                mScrollViewOtherStudent.onFloatToPreview(streamId);
            }
        }
    }

    @Override
    public void onFullScreenChange(boolean isFullScreen, String streamId) {
        // contains, not equals: any stream id that includes the local user id is treated as the
        // local stream.
        if (streamId.contains(mSelfUserId)) {
            onMySelfFullScreen(isFullScreen, streamId);
        } else {
            mScrollViewOtherStudent.fullScreenListener(streamId, isFullScreen);
        }
    }

    /**
     * Entering full screen detaches the local video from the tile and any other parent so the
     * listener can attach it elsewhere. Leaving puts it back in the tile at full size.
     */
    public void onMySelfFullScreen(boolean isFullScreen, String streamId) {
        if (isFullScreen) {
            mOnFullScreenStudentMap.put(streamId, mySelfVideoArea);
            mySelfViewWindow.removeView(mySelfVideoArea);
            if (mySelfVideoArea.getParent() != null) {
                ((ViewGroup) mySelfVideoArea.getParent()).removeView(mySelfVideoArea);
            }
            if (mListener != null) {
                mListener.onFullScreenChanged(mySelfVideoArea, true);
            }
        } else {
            mOnFullScreenStudentMap.remove(streamId);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mySelfVideoArea.setLayoutParams(params);
            if (mySelfVideoArea.getParent() != null) {
                ((ViewGroup) mySelfVideoArea.getParent()).removeView(mySelfVideoArea);
            }
            mySelfViewWindow.addView(mySelfVideoArea);
            if (mListener != null) {
                mListener.onFullScreenChanged(mySelfVideoArea, false);
            }
        }
    }

    /**
     * These three lookups send the local user to the tile's own views and everyone else to the
     * strip, which may return null when it has no tile for that id.
     */
    private ImageView getAwardAnimation(String userId) {
        if (mSelfUserId.equals(userId)) {
            return mIvAwardAnimation;
        }
        return mScrollViewOtherStudent.getAwardAnimation(userId);
    }

    private RoundLinearLayout getLLDianZan(String userId) {
        if (mSelfUserId.equals(userId)) {
            return mLLDianZan;
        }
        return mScrollViewOtherStudent.getLLDianZan(userId);
    }

    private TextView getTvDianZan(String userId) {
        if (mSelfUserId.equals(userId)) {
            return mTvDianZanCount;
        }
        return mScrollViewOtherStudent.getTvDianZan(userId);
    }

    /**
     * Appends each member id converted to a string, with no duplicate check; userJoin does check
     * before adding.
     */
    private void setGroupStudentIds(){
        if (mGroupInfo == null) {
            return;
        }
        List<DividerGroupInfo.GroupBean.GroupUsersBean> group_users = mGroupInfo.getGroup_users();
        if (group_users != null && group_users.size() > 0) {
            for (DividerGroupInfo.GroupBean.GroupUsersBean bean : group_users) {
               mStudentUserIdList.add(bean.getUser_id()+"");
            }
        }
    }

    /**
     * Always returns a list, never null. It is empty while the id list is empty, so every award
     * before group info arrives is dropped.
     */
    private List<MessageAward.Award> getGroupStudentAward(List<MessageAward.Award> awardList){
        List<MessageAward.Award> list = new ArrayList<>();
        if (mStudentUserIdList != null && mStudentUserIdList.size() > 0) {
            for (MessageAward.Award award : awardList){
                if (mStudentUserIdList.contains(award.getUserId())){
                    list.add(award);
                }
            }
        }
        return list;
    }

    /**
     * Replaces each user's previous total with the new one. Example: A had 3 (sum 3); A now 5
     * gives 3−3+5=5; then B 2 gives 7, shown as "7".
     */
    private void setTotalRewards(List<MessageAward.Award> awardList){
        for (MessageAward.Award award : awardList){
            if (mTotalRewardMap.containsKey(award.getUserId())){
                mTotalRewardCount -= mTotalRewardMap.get(award.getUserId()).getTotalStar();
                mTotalRewardCount += award.getTotalStar();
            }else{
                mTotalRewardCount += award.getTotalStar(); 
            }
            mTotalRewardMap.put(award.getUserId(), award);
        }
        mTvGroupRewardCount.setText(String.format("%s", mTotalRewardCount));
    }

    /**
     * Counts 1–5 pick the matching animation drawable; any other count keeps the first one.
     */
    private void setAwardAnimIvsSrc(ImageView ivAwardAnimIvs, int count){
        int resId = R.drawable.liveui_award_upvote_animation;
        switch (count) {
            case 1:
                resId =  R.drawable.liveui_award_upvote_animation;
                break;
            case 2:
                resId =  R.drawable.liveui_award_upvote_animation_2;
                break;
            case 3:
                resId =  R.drawable.liveui_award_upvote_animation_3;
                break;
            case 4:
                resId =  R.drawable.liveui_award_upvote_animation_4;
                break;
            case 5:
                resId =  R.drawable.liveui_award_upvote_animation_5;
                break;
        }
        ivAwardAnimIvs.setImageResource(resId);
    }

    public void changeStreamService() {
        mScrollViewOtherStudent.changeStreamService();
    }

    /**
     * Resets the reward totals and member ids and drops the listener before releasing the
     * presenter.
     */
    public void onDestroy() {
        mTotalRewardCount = 0;
        if (mStudentUserIdList != null) {
            mStudentUserIdList.clear();
        }
        if (mTotalRewardMap != null) {
            mTotalRewardMap.clear();
        }
        this.mListener = null;
        if (mTopWindowPresenter != null) {
            mTopWindowPresenter.release();
        }
    }

    public void setListener(GroupTopWindowListener listener) {
        this.mListener = listener;
    }

    /**
     * Both helpers write through LiveRoomManager's logger, at info and error level.
     */
    protected void logTag(String tag, String dbgInfo) {
        LiveRoomManager.getLogger().infoWithTag(tag, dbgInfo);
    }

    protected void logTagE(String tag, String dbgInfo) {
        LiveRoomManager.getLogger().errorWithTag(tag, dbgInfo);
    }

    /**
     * Implemented by the host so it can place the windows this view detaches, and react to camera
     * and audio changes when dispatch is true.
     */
    public interface GroupTopWindowListener {
        void onVideoPlatformPosChanged(String userId,
                                       GroupStudentVideoWindow videoWindow,
                                       float widthPercent, float heightPercent,
                                       float xPercent, float yPercent,
                                       boolean isFullScreen);
        void onVideoToPreview(String userId, GroupStudentVideoWindow studentVideoArea);
        void onFullScreenChanged(GroupStudentVideoWindow videoView, boolean isFullScreen);
        void onCameraOpenChanged(boolean isOpen);
        void onAudioOpenChanged(boolean isOpen);
    }
}
