/*
 * Keeps a horizontal strip of student video tiles for a group class, with one inflated tile per
 * user id, and mirrors each student's video, audio, award and doodle state onto that tile's views.
 * Several maps keyed by user id share this state: the outer tile, the inner view that can be
 * moved, a per-user state cache that outlives the tile, and three maps holding inner views
 * detached for display elsewhere. init must run first so the container is bound; studentJoin then
 * creates tiles. Later updates find a tile by map lookup or by scanning the container's children
 * by their tagged user. Changes are forwarded to a StudentListener, which decides where detached
 * views go.
 */
package com.cytato.liveui.groupclass.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundLinearLayout;
import com.cytato.liveui.R;
import com.cytato.liveui.R2;
import com.cytato.liveui.smallclass.model.SmallClassUserState;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.model.WcrUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupCustomScrollView extends HorizontalScrollView {
    private final String TAG = GroupCustomScrollView.class.getSimpleName();

    /**
     * Filled by init through ButterKnife and null until then. Joining, leaving and every method
     * that scans tiles depend on it.
     */
    @BindView(R2.id.group_student_video_container)
    public LinearLayout mLLOtherStudent;
    /**
     * Outer tile per user id. Its presence is the test for whether a student is on the strip, and
     * it stays in place even while its inner view is moved out.
     */
    private Map<String, GroupStudentVideoWindow> mOtherStudentOrderMap = new HashMap<>();
    /**
     * Inner view found by the group_student_video_window_view id inside each tile. Badge, name and
     * icon lookups go through it, and it is the piece detached for platform, full-screen and
     * lianMai display and later re-added to the outer tile.
     */
    private Map<String, GroupStudentVideoWindow> mOtherStudentChildViewMap = new HashMap<>();
    /**
     * Ids in join order without duplicates; fullScreenListener walks this list to match the id it
     * receives.
     */
    private List<String> mStudentIds = new ArrayList<>();
    private List<WcrUser> mStudentUsers = new ArrayList<>();

    /**
     * 缓存用户奖杯和画笔权限
     */
    private Map<String, SmallClassUserState> mUserStateCache = new HashMap<>();
    //记录被禁麦的学生
    private List<String> mBanMaiStudent = new ArrayList<>();
    /**
     * May be null. setStudentVideoStatus, setStudentAudioStatus, the detach and re-add methods and
     * studentLeave skip all their work, view updates included, while it is unset.
     */
    private StudentListener mListener;

    //记录跳出窗口的用户
    private Map<String, GroupStudentVideoWindow> mGoPlatformStudents = new HashMap<>();
    /**
     * Inner views moved out for full-screen display, keyed by the matched student id rather than
     * the raw uid given to fullScreenListener.
     */
    private Map<String, GroupStudentVideoWindow> mFullScreenStudents = new HashMap<>();
    /**
     * Inner views moved out by lianMai, held until lianMai is called with false to put them back.
     */
    private Map<String, GroupStudentVideoWindow> mLianMaiStudents = new HashMap<>();

    //全员禁麦和全员开麦，当前禁麦或者开麦状态
    private boolean isOpenAllStudent = true;

    public GroupCustomScrollView(Context context) {
        this(context, null);
    }

    public GroupCustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GroupCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Binds against the root view, so the container id is looked up across the whole attached
     * hierarchy, not only this view's children; before attachment the root is this view itself.
     */
    public void init() {
        ButterKnife.bind(this, getRootView());
    }

    /**
     * Creates a tile for a new user id or, for one already shown, only swaps in the new WcrUser as
     * tag. In both cases the user's video and audio flags are then applied, and those take effect
     * only if the tagged user reports isJoined.
     */
    public void studentJoin(WcrUser joinedUser) {
        if (joinedUser == null) return;
        final String userId = joinedUser.getUserId();
        GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(userId);
        if (videoWindow == null) {
            // Inflating with this as parent but attachToRoot false gives the tile layout params
            // without attaching it; it is then added to the inner container, not to the scroll
            // view.
            videoWindow = (GroupStudentVideoWindow) LayoutInflater.from(getContext()).inflate(R.layout.liveui_item_top_group_student, this, false);
            videoWindow.setTag(joinedUser);
            videoWindow.setUserId(joinedUser.getUserId());
            FrameLayout videoFrame = videoWindow.findViewById(R.id.group_student_video);
            // Moves the frame's first-child SurfaceView, if the layout already holds one there,
            // into the media overlay layer so it draws above other surfaces.
            setSurfaceViewOverlay(videoFrame, true);
            mLLOtherStudent.addView(videoWindow);
            TextView tvStudentName = videoWindow.findViewById(R.id.group_student_name_tv);
            tvStudentName.setText(joinedUser.getUserName());
            TextView tvStudentNameCenter = videoWindow.findViewById(R.id.group_student_name_tv_center);
            tvStudentNameCenter.setText(joinedUser.getUserName());
            TextView tvStudentBottomName = videoWindow.findViewById(R.id.group_student_bg_tv_name);
            tvStudentBottomName.setText(joinedUser.getUserName());
            // Stores the inner view, not the tile; later badge and icon lookups and the detach and
            // re-add moves all work on this view.
            mOtherStudentChildViewMap.put(userId, videoWindow.findViewById(R.id.group_student_video_window_view));
            mOtherStudentOrderMap.put(userId, videoWindow);
            if (!mStudentIds.contains(userId)) {
                mStudentIds.add(userId);
            }
            if (!mStudentUsers.contains(joinedUser)) {
                mStudentUsers.add(joinedUser);
            }
            // Re-applies any cached award count and doodle flag, so a student who left and rejoins
            // gets them back, since studentLeave keeps the cache.
            syncUserState(joinedUser.getUserId());
            // The listener gets the video frame to place the stream in, after the tile and maps
            // are filled.
            if (mListener != null)
                mListener.onStudentJoin(joinedUser, videoFrame);
        } else {
            videoWindow.setTag(joinedUser);
            videoWindow.setUserId(joinedUser.getUserId());
        }
        updateStudentVideo(userId, joinedUser.isVideoOpen());
        updateStudentAudio(userId, joinedUser.isAudioOpen());
    }

    /**
     * Only the first child is checked; a frame with no children or a non-SurfaceView first child
     * is left unchanged.
     */
    private void setSurfaceViewOverlay(ViewGroup parent, boolean onTop) {
        if (parent == null) {
            return;
        }
        if (parent.getChildCount() <= 0) {
            return;
        }
        if (parent.getChildAt(0) instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) parent.getChildAt(0);
            surfaceView.setZOrderMediaOverlay(onTop);
        }
    }

    /**
     * 从缓存恢复用户奖杯和画笔权限
     *
     * @param uid
     */
    private void syncUserState(String uid) {
        // Users never awarded or authorised have no entry, so their tiles keep the layout
        // defaults.
        SmallClassUserState state = mUserStateCache.get(uid);
        if (state == null) return;
        awardStudent(uid, state.getAwardCount());
        setDoodleAuthorize(uid, state.isDoodleAuthorized());
    }

    /**
     * The cache is written even when no tile exists, so an award given before a student joins
     * shows once studentJoin calls syncUserState. A count of zero or less leaves the badge as it
     * is rather than hiding it; above 99 the text is capped, e.g. 120 shows "99+" while 7 shows
     * "7".
     */
    public void awardStudent(String userId, int awardCount) {
        GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(userId);
        SmallClassUserState state = mUserStateCache.get(userId);
        if (state == null) {
            state = new SmallClassUserState();
            mUserStateCache.put(userId, state);
        }
        state.setAwardCount(awardCount);
        if (videoWindow == null) return;
        if (mOtherStudentChildViewMap.get(userId) == null) return;
        RoundLinearLayout llDianZan = mOtherStudentChildViewMap.get(userId).findViewById(R.id.group_student_dianzan_layout);
        TextView tvDianZanNum = mOtherStudentChildViewMap.get(userId).findViewById(R.id.group_student_dianzan_num_tv);
        if (awardCount > 0) {
            if (llDianZan != null)
                llDianZan.setVisibility(VISIBLE);
            if (tvDianZanNum != null)
                tvDianZanNum.setText(awardCount > 99 ? "99+" : "" + awardCount);
        }
    }

    /**
     * 对学生擦批权限
     *
     * @param uid
     */
    public void setDoodleAuthorize(String uid, boolean authorize) {
        // As in awardStudent, the flag is cached first so it survives a missing tile; the icon is
        // shown for true and set GONE for false.
        GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(uid);
        SmallClassUserState state = mUserStateCache.get(uid);
        if (state == null) {
            state = new SmallClassUserState();
            mUserStateCache.put(uid, state);
        }
        state.setDoodleAuthorized(authorize);
        if (videoWindow == null) return;
        if (mOtherStudentChildViewMap.get(uid) == null) return;
        ImageView img = mOtherStudentChildViewMap.get(uid).findViewById(R.id.group_student_scribble_authorize_img);
        if (img != null) {
            img.setVisibility(authorize ? VISIBLE : GONE);
        }
    }

    /**
     * Finds the tile by scanning container children and comparing the tagged user's id, not
     * through the map, so a tile whose tagged user is not joined is skipped. The new flag is
     * written into the tagged WcrUser, which later scans read back.
     */
    public void updateStudentVideo(String uid, boolean videoOpen) {
        logTag(TAG, "updateStudentVideo ---> " + uid + " -- " + videoOpen);
        for (int j = 0; j < mLLOtherStudent.getChildCount(); ++j) {
            GroupStudentVideoWindow videoWindow = (GroupStudentVideoWindow) mLLOtherStudent.getChildAt(j);
            WcrUser user = (WcrUser) videoWindow.getTag();
            if (user == null || !user.isJoined()) {
                continue;
            }
            if (user.getUserId().equals(uid)) {
                user.setVideoOpen(videoOpen);
                videoWindow.setTag(user);
                // Returns rather than continuing, ending the scan when the matching tile has no
                // inner view.
                if (mOtherStudentChildViewMap.get(uid) == null)
                    return;
                ImageView iv = mOtherStudentChildViewMap.get(uid).findViewById(R.id.group_student_leave_room_img);
                ImageView ivForbid = mOtherStudentChildViewMap.get(uid).findViewById(R.id.group_student_forbid_video_img);
                TextView tvStudentName = mOtherStudentChildViewMap.get(uid).findViewById(R.id.group_student_name_tv);
                TextView tvStudentNameCenter = mOtherStudentChildViewMap.get(uid).findViewById(R.id.group_student_name_tv_center);
                // Video on hides the leave image and forbid icon and shows the corner name; video
                // off does the reverse with the name centred. The name labels switch only when the
                // leave image exists.
                if (user.isVideoOpen()) {
                    if (iv != null) {
                        iv.setVisibility(GONE);
                        iv.setImageResource(R.drawable.liveui_placeholder);
                        tvStudentName.setVisibility(VISIBLE);
                        tvStudentNameCenter.setVisibility(GONE);
                    }
                    if (ivForbid != null)
                        ivForbid.setVisibility(GONE);
                } else {
                    if (iv != null) {
                        iv.setVisibility(VISIBLE);
                        iv.setImageResource(0);
                        tvStudentName.setVisibility(GONE);
                        tvStudentNameCenter.setVisibility(VISIBLE);
                    }
                    if (ivForbid != null)
                        ivForbid.setVisibility(VISIBLE);
                }
                if (mListener != null)
                    mListener.onStudentVideoChanged(user, user.isVideoOpen());
            }
        }
    }

    /**
     * Keeps mBanMaiStudent in step: open removes the id, closed adds it once. setUserVolume reads
     * this list to force the muted icon level.
     */
    public void updateStudentAudio(String uid, boolean audioOpen) {
        logTag(TAG, "updateStudentAudio ---> " + uid + " -- " + audioOpen);
        for (int j = 0; j < mLLOtherStudent.getChildCount(); ++j) {
            GroupStudentVideoWindow videoWindow = (GroupStudentVideoWindow) mLLOtherStudent.getChildAt(j);
            WcrUser user = (WcrUser) videoWindow.getTag();
            if (user == null || !user.isJoined()) {
                continue;
            }
            if (user.getUserId().equals(uid)) {
                if (audioOpen){
                    mBanMaiStudent.remove(uid);
                }  else {
                    if (!mBanMaiStudent.contains(uid)) {
                        mBanMaiStudent.add(uid);
                    }
                }
                user.setAudioOpen(audioOpen);
                videoWindow.setTag(user);

                if (mOtherStudentChildViewMap.get(uid) == null)
                    return;

                ImageView img = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_audio_img);
                if (user.isAudioOpen()) {
                    // Level 1 marks open and 100 marks closed; setUserVolume otherwise sets the
                    // level straight from the volume.
                    if (img != null) img.setImageLevel(1);
                } else {
                    if (img != null) img.setImageLevel(100);
                }
                // While the class-wide flag is off, the listener is told false even when the
                // student reports audio open, though the tile icon still shows the student's own
                // state.
                if (isOpenAllStudent) {
                    if (mListener != null)
                        mListener.onStudentAudioChanged(user, user.isAudioOpen());
                } else {
                    //全员禁言 学生自己打开声音
                    if (mListener != null)
                        mListener.onStudentAudioChanged(user, false);
                }
            }
        }
    }

    /**
     * Status 1 hides the offline marker and any other status shows it; users without a tile are
     * ignored.
     */
    public void updateStudentStatus(WcrUser user) {
        View videoWindow = mOtherStudentOrderMap.get(user.getUserId());
        if (videoWindow != null) {
            videoWindow.findViewById(R.id.img_user_offline).setVisibility((user.getStatus() == 1 ? GONE : VISIBLE));
        }
    }


    /**
     * Sets the class-wide flag that updateStudentAudio consults, but only inside the loop, so with
     * no joined tiles it stays unchanged. Opening all still reports false for ids in
     * mBanMaiStudent: with students a and b where b was muted, true reports a open and b closed.
     * Tile icons are not changed here.
     */
    public void updateAllAudio(boolean audioOpen) {
        logTag(TAG, "updateAllAudio ---> " + audioOpen);
        for (int j = 0; j < mLLOtherStudent.getChildCount(); ++j) {
            GroupStudentVideoWindow videoWindow = (GroupStudentVideoWindow) mLLOtherStudent.getChildAt(j);
            WcrUser user = (WcrUser) videoWindow.getTag();
            if (user == null || !user.isJoined()) {
                continue;
            }
            isOpenAllStudent = audioOpen;
            if (audioOpen && mBanMaiStudent != null && mBanMaiStudent.size() > 0 && mBanMaiStudent.contains(user.getUserId())) {
                mListener.onStudentAudioChanged(user, false);
            } else {
                mListener.onStudentAudioChanged(user, audioOpen);
            }
        }
    }

    /**
     * Writes the same video flag into every joined student's tag and tile and reports each one. A
     * tile without an inner view ends the whole loop, leaving later students unchanged.
     */
    public void updateAllVideo(boolean videoOpen) {
        for (int j = 0; j < mLLOtherStudent.getChildCount(); ++j) {
            GroupStudentVideoWindow videoWindow = (GroupStudentVideoWindow) mLLOtherStudent.getChildAt(j);
            WcrUser user = (WcrUser) videoWindow.getTag();
            if (user == null || !user.isJoined()) {
                continue;
            }
            user.setVideoOpen(videoOpen);
            videoWindow.setTag(user);
            if (mOtherStudentChildViewMap.get(user.getUserId()) == null)
                return;
            ImageView iv = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_leave_room_img);
            ImageView ivForbid = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_forbid_video_img);
            TextView tvStudentName = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_name_tv);
            TextView tvStudentNameCenter = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_name_tv_center);
            if (user.isVideoOpen()) {
                if (iv != null) {
                    iv.setVisibility(GONE);
                    iv.setImageResource(R.drawable.liveui_placeholder);
                    tvStudentName.setVisibility(VISIBLE);
                    tvStudentNameCenter.setVisibility(GONE);
                }
                if (ivForbid != null)
                    ivForbid.setVisibility(GONE);
            } else {
                if (iv != null) {
                    iv.setVisibility(VISIBLE);
                    iv.setImageResource(0);
                    tvStudentName.setVisibility(GONE);
                    tvStudentNameCenter.setVisibility(VISIBLE);
                }
                if (ivForbid != null)
                    ivForbid.setVisibility(VISIBLE);
            }
            mListener.onStudentVideoChanged(user, user.isVideoOpen());
        }
    }


    /**
     * Redraws each joined tile from the flags already in its tagged user and re-reports video and
     * audio, without the class-wide override used by updateStudentAudio. It does nothing without a
     * listener and stops at the first tile lacking an inner view.
     */
    public void refreshAllVideoAndAudio() {
        if (mListener != null) {
            for (int j = 0; j < mLLOtherStudent.getChildCount(); ++j) {
                GroupStudentVideoWindow videoWindow = (GroupStudentVideoWindow) mLLOtherStudent.getChildAt(j);
                WcrUser user = (WcrUser) videoWindow.getTag();
                if (user == null || !user.isJoined()) {
                    continue;
                }
                if (mOtherStudentChildViewMap.get(user.getUserId()) == null)
                    return;
                ImageView iv = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_leave_room_img);
                ImageView ivForbid = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_forbid_video_img);
                TextView tvStudentName = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_name_tv);
                TextView tvStudentNameCenter = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_name_tv_center);
                if (user.isVideoOpen()) {
                    if (iv != null) {
                        iv.setVisibility(GONE);
                        iv.setImageResource(R.drawable.liveui_placeholder);
                        tvStudentName.setVisibility(VISIBLE);
                        tvStudentNameCenter.setVisibility(GONE);
                    }
                    if (ivForbid != null)
                        ivForbid.setVisibility(GONE);
                } else {
                    if (iv != null) {
                        iv.setVisibility(VISIBLE);
                        iv.setImageResource(0);
                        tvStudentName.setVisibility(GONE);
                        tvStudentNameCenter.setVisibility(VISIBLE);
                    }
                    if (ivForbid != null)
                        ivForbid.setVisibility(VISIBLE);
                }
                mListener.onStudentVideoChanged(user, user.isVideoOpen());


                ImageView img = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_audio_img);
                if (user.isAudioOpen()) {
                    if (img != null) img.setImageLevel(1);
                } else {
                    if (img != null) img.setImageLevel(100);
                }
                mListener.onStudentAudioChanged(user, user.isAudioOpen());
            }
        }
    }

    /**
     * Ids in mBanMaiStudent always get level 100 whatever the volume; others get the raw volume as
     * the drawable level.
     */
    public void setUserVolume(WcrUser user, int volume) {
        GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(user.getUserId());
        if (videoWindow == null) return;
        if (mOtherStudentChildViewMap.get(user.getUserId()) == null) return;
        ImageView img = mOtherStudentChildViewMap.get(user.getUserId()).
                findViewById(R.id.group_student_audio_img);
        if (mBanMaiStudent.contains(user.getUserId())) {
            img.setImageLevel(100);
        } else {
            if (img != null) setSoundLevel(img, volume);
        }
    }

    /**
     * Passes the volume through unchanged, so the drawable's own level ranges decide what is
     * shown.
     */
    public void setSoundLevel(ImageView img, int volume) {
        img.setImageLevel(volume);
    }

    /**
     * Redraws the video indicators from the given user object rather than the tile's tag and
     * leaves the tag as it is; needs a listener and a tile with an inner view.
     */
    public void setStudentVideoStatus(WcrUser user) {
        if (mListener != null) {
            GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(user.getUserId());
            if (videoWindow == null) return;
            if (mOtherStudentChildViewMap.get(user.getUserId()) == null) return;
            ImageView iv = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_leave_room_img);
            ImageView ivForbid = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_forbid_video_img);
            TextView tvStudentName = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_name_tv);
            TextView tvStudentNameCenter = mOtherStudentChildViewMap.get(user.getUserId()).findViewById(R.id.group_student_name_tv_center);
            if (user.isVideoOpen()) {
                if (iv != null) {
                    iv.setVisibility(GONE);
                    iv.setImageResource(R.drawable.liveui_placeholder);
                    tvStudentName.setVisibility(VISIBLE);
                    tvStudentNameCenter.setVisibility(GONE);
                }
                if (ivForbid != null)
                    ivForbid.setVisibility(GONE);
            } else {
                if (iv != null) {
                    iv.setVisibility(VISIBLE);
                    iv.setImageResource(0);
                    tvStudentName.setVisibility(GONE);
                    tvStudentNameCenter.setVisibility(VISIBLE);
                }
                if (ivForbid != null)
                    ivForbid.setVisibility(VISIBLE);
            }
            mListener.onStudentVideoChanged(user, user.isVideoOpen());
        }
    }

    /**
     * Audio counterpart of setStudentVideoStatus; it neither updates mBanMaiStudent nor applies
     * the class-wide flag.
     */
    public void setStudentAudioStatus(WcrUser user) {
        if (mListener != null) {
            GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(user.getUserId());
            if (videoWindow == null) return;
            if (mOtherStudentChildViewMap.get(user.getUserId()) == null) return;
            ImageView img = mOtherStudentChildViewMap.get(user.getUserId()).
                    findViewById(R.id.group_student_audio_img);
            if (user.isAudioOpen()) {
                if (img != null) img.setImageLevel(1);
            } else {
                if (img != null) img.setImageLevel(100);
            }
            mListener.onStudentAudioChanged(user, user.isAudioOpen());
        }
    }

    /**
     * Detaches the inner view from its tile, records it in mGoPlatformStudents and hands it to the
     * listener with the size and position fractions to show elsewhere; the outer tile stays on the
     * strip.
     */
    public void onPlatformListener(String uid, float widthPercent, float heightPercent, float xPercent, float yPercent, boolean isFullScreen) {
        if (mListener != null) {
            GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(uid);
            if (videoWindow == null) return;
            if (mOtherStudentChildViewMap.get(uid) == null) return;
            if (mOtherStudentChildViewMap.get(uid) != null) {
                GroupStudentVideoWindow goView = mOtherStudentChildViewMap.get(uid);
                videoWindow.removeView(goView);
                mGoPlatformStudents.put(uid, goView);
                mListener.onStudentGoPlatform(uid, goView, widthPercent, heightPercent, xPercent, yPercent, isFullScreen);
            }
        }
    }

    /**
     * Empty, so a raised hand changes nothing on the strip.
     */
    public void onHandUp(String uid, boolean isHandUp) {
    }

    /**
     * Reverses onPlatformListener: the stored inner view gets match-parent params, is removed from
     * whatever parent the listener gave it, is re-added to its tile and leaves the map. Removing
     * it first is needed because addView throws when the child still has a parent.
     */
    public void onFloatToPreview(String uid) {
        if (mListener != null) {
            GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(uid);
            if (videoWindow == null) return;
            GroupStudentVideoWindow goView = mGoPlatformStudents.get(uid);
            if (goView == null) return;
            goView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (goView.getParent() != null) {
                ((ViewGroup) goView.getParent()).removeView(goView);
            }
            videoWindow.addView(goView);
            mGoPlatformStudents.remove(uid);
            mListener.onStudentBackToPreview(uid, goView);
        }
    }

    /**
     * Matches by substring: a stored id that occurs anywhere inside uid selects that student,
     * while the listener gets the original uid. Ids are tried in join order, and any failed lookup
     * returns from the whole method, so later ids are not tried. Entering full screen detaches the
     * inner view into mFullScreenStudents; leaving restores it as onFloatToPreview does.
     */
    public void fullScreenListener(String uid, boolean isFullScreen) {
        if (TextUtils.isEmpty(uid)) return;
        for (String id : mStudentIds) {
            if (uid.contains(id)) {
                if (mListener != null) {
                    GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(id);
                    if (videoWindow == null) return;
                    if (mOtherStudentChildViewMap.get(id) == null) return;
                    if (isFullScreen) {
                        if (mOtherStudentChildViewMap.get(id) != null) {
                            GroupStudentVideoWindow goView = mOtherStudentChildViewMap.get(id);
                            videoWindow.removeView(goView);
                            mFullScreenStudents.put(id, goView);
                            mListener.onStudentFullScreenChanged(uid, goView, isFullScreen);
                        }
                    } else {
                        GroupStudentVideoWindow goView = mFullScreenStudents.get(id);
                        if (goView == null) return;
                        goView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        if (goView.getParent() != null) {
                            ((ViewGroup) goView.getParent()).removeView(goView);
                        }
                        videoWindow.addView(goView);
                        mFullScreenStudents.remove(id);
                        mListener.onStudentFullScreenChanged(uid, goView, isFullScreen);
                    }
                }
            }
        }
    }

    /**
     * Starting a call detaches the inner view into mLianMaiStudents and shows the hang-up icon;
     * ending it hides the icon and re-adds the view to its tile. The icon is looked up through the
     * inner view before any move.
     */
    public void lianMai(WcrUser user, boolean isLianMai) {
        if (user == null) return;
        if (mListener != null) {
            GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(user.getUserId());
            if (videoWindow == null) return;
            if (mOtherStudentChildViewMap.get(user.getUserId()) == null) return;
            ImageView hangUp = mOtherStudentChildViewMap.get(user.getUserId())
                    .findViewById(R.id.group_image_video_call_student_hang_up);
            if (isLianMai) {
                if (mOtherStudentChildViewMap.get(user.getUserId()) != null) {
                    GroupStudentVideoWindow goView = mOtherStudentChildViewMap.get(user.getUserId());
                    videoWindow.removeView(goView);
                    mLianMaiStudents.put(user.getUserId(), goView);
                    mListener.onStudentWindowToggled(user, goView, true);
                    if (hangUp != null) {
                        hangUp.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                GroupStudentVideoWindow goView = mLianMaiStudents.get(user.getUserId());
                if (goView == null) return;
                if (hangUp != null) {
                    hangUp.setVisibility(View.GONE);
                }
                goView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (goView.getParent() != null) {
                    ((ViewGroup) goView.getParent()).removeView(goView);
                }
                videoWindow.addView(goView);
                mLianMaiStudents.remove(user.getUserId());
                mListener.onStudentWindowToggled(user, goView, false);
            }
        }
    }

    /**
     * Notifies the listener before the tile is removed, so the tile's views are still reachable
     * then. The award and doodle cache and mBanMaiStudent keep their entries for this user.
     */
    public void studentLeave(WcrUser user) {
        if (mListener != null) {
            GroupStudentVideoWindow videoWindow = mOtherStudentOrderMap.get(user.getUserId());
            if (videoWindow == null) return;
            mListener.onStudentLeave(user);
            mLLOtherStudent.removeView(videoWindow);
            mOtherStudentChildViewMap.remove(user.getUserId());
            mOtherStudentOrderMap.remove(user.getUserId());
            mStudentIds.remove(user.getUserId());
            mStudentUsers.remove(user);
        }
    }


    /**
     * Returns the live list, so caller changes alter the ids fullScreenListener matches against.
     */
    public List<String> getOtherStudentIds() {
        return mStudentIds;
    }

    public List<WcrUser> getOtherStudentUsers() {
        return mStudentUsers;
    }

    public GroupStudentVideoWindow getVideoWindowByUserId(String userId){
        return mOtherStudentOrderMap.get(userId);
    }

    /**
     * Looks inside the inner view, so it returns null both for unknown users and when the view is
     * not found there.
     */
    public ImageView getAwardAnimation(String userId) {
        if (mOtherStudentChildViewMap.get(userId) != null) {
            ImageView img = mOtherStudentChildViewMap.get(userId)
                    .findViewById(R.id.group_student_award_1_animation);
            if (img != null)
                return img;
        }
      return null;
    }

    /**
     * Same lookup as getAwardAnimation, for the award badge that awardStudent makes visible.
     */
    public RoundLinearLayout getLLDianZan(String userId) {
        if (mOtherStudentChildViewMap.get(userId) != null) {
            RoundLinearLayout llDianZan = mOtherStudentChildViewMap.get(userId)
                    .findViewById(R.id.group_student_dianzan_layout);
            if (llDianZan != null)
                return llDianZan;
        }
        return null;
    }

    /**
     * Same lookup, for the count text that awardStudent fills.
     */
    public TextView getTvDianZan(String userId) {
        if (mOtherStudentChildViewMap.get(userId) != null) {
            TextView tvDianZanNum = mOtherStudentChildViewMap.get(userId)
                    .findViewById(R.id.group_student_dianzan_num_tv);
            if (tvDianZanNum != null)
                return tvDianZanNum;
        }
        return null;
    }

    /**
     * Live map from user id to detached inner view, returned without a copy.
     */
    public Map getGoPlatformStudents() {
        return mGoPlatformStudents;
    }

    public Map getFullScreenStudents() {
        return mFullScreenStudents;
    }

    public Map getLianMaiStudents() {
        return mLianMaiStudents;
    }

    /**
     * Drops every cached award count and doodle flag, so a later rejoin starts from layout
     * defaults; tiles already shown keep what they display.
     */
    public void changeStreamService() {
        mUserStateCache.clear();
        logTag(TAG, "changeStreamService clear playingStreamsCache");
    }

    /**
     * Info and error logging both go through the LiveRoomManager logger with the given tag.
     */
    protected void logTag(String tag, String message) {
        LiveRoomManager.getLogger().infoWithTag(tag, message);
    }

    protected void logTagE(String tag, String message) {
        LiveRoomManager.getLogger().errorWithTag(tag, message);
    }


    /**
     * Only later events use the new listener; null stops the listener-guarded methods.
     */
    public void setListener(StudentListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Each callback runs synchronously inside the matching method of this view. The
     * GroupStudentVideoWindow arguments are inner views that this view later takes back and
     * re-adds to their tiles.
     */
    public interface StudentListener {
        void onStudentLeave(WcrUser leaveUser);

        void onStudentJoin(WcrUser joinStudent, FrameLayout studentVideoLayout);

        void onStudentWindowToggled(WcrUser parent, GroupStudentVideoWindow child, boolean isToggled);

        void onStudentVideoChanged(WcrUser studentUser, boolean isOpen);

        void onStudentGoPlatform(String uid, GroupStudentVideoWindow goView, float widthPercent, float heightPercent, float xPercent, float yPercent, boolean isFullScreen);

        void onStudentFullScreenChanged(String uid, GroupStudentVideoWindow goView, boolean isFullScreen);

        void onStudentBackToPreview(String uid, GroupStudentVideoWindow goView);

        void onStudentAudioChanged(WcrUser studentPeerId, boolean isOpen);

    }
}
