/*
 * Shows joined students as a horizontal strip of video tiles, snaps scrolling to whole tiles, and
 * decides which tiles pull video and which fall back to audio only. Per-user maps keyed by user id
 * hold the tile, the join order, the video and audio currently pulled, and saved award and doodle
 * state. Most changes end in updateView, which debounces two handler messages: an arrow refresh
 * after 300 ms and a stream refresh after 500 ms. The bound views stay null until the binding
 * posted from init runs. setListener must be called before studentJoin, because studentJoin reads
 * the group id without a null check.
 */
package com.cytato.liveui.smallclass.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytato.commonutils.DisplayUtils;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.smallclass.model.SmallClassUserState;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.model.WcrUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Each tile in the student container carries its WcrUser as its view tag, and every scan over the
 * children relies on that.
 */
public class CustomScrollView extends HorizontalScrollView {

  private static final String TAG = "CustomScrollView-->>";
  public static final int UPDATE_ARROW_MSG_WHAT = 100;
  public static final int UPDATE_ARROW_SEND_DELAY = 300;
  public static final int UPDATE_VIDEO_WINDOW_MSG_WHAT = 200;
  public static final int UPDATE_VIDEO_WINDOW_DELAY = 500;
  /**
   * Number of tile slots in view; each child of the platform head container takes one slot away,
   * so the play window is MAX_SHOW_STUDENT minus that count.
   */
  private static final int MAX_SHOW_STUDENT=4;

  @BindView(LiveUiResources.IdRes.slide_left_iv) public ImageView mSlideLeftIv;
  @BindView(LiveUiResources.IdRes.slide_right_iv) public ImageView mSlideRightIv;

  /**
   * Width of one tile step in pixels, set once in init; for example 1081 px screen width minus 1
   * px for 1 dp gives 1080 / 6 = 180.
   */
  private int mStepWidth;

  @BindView(LiveUiResources.IdRes.student_video_container) public ViewGroup mScrollStudentViewContainer;
  @BindView(LiveUiResources.IdRes.go_platform_person_container_ll) public ViewGroup mPlatformHeadImageContainer;

  private Map<String, VideoWindow> mStreamViewCache = new HashMap<>();
  /**
   * Kept apart from the tiles so award and doodle state set before a student joins can be replayed
   * by syncUserState when the tile is created.
   */
  private Map<String, SmallClassUserState> mUserStateCache=new HashMap<>();
  /**
   * Join order per user from enterIndex; getDownPlatformPosition uses it to keep reinserted tiles
   * in join order.
   */
  private Map<String,Integer> mUserPositionMap=new HashMap<>();

  /**
   * Users whose video is pulled into their tile; an entry here stops updateVideoWindowArea from
   * starting the same stream again.
   */
  private Map<String, WcrUser> mPlayingStreamsCache = new HashMap<>();
  /**
   * Users whose audio alone is played while their tile is outside the window.
   */
  private Map<String, WcrUser> mPlayingAudioCache = new HashMap<>();

  /**
   * Only ever incremented, so join order numbers stay unique even across clearStreamCache.
   */
  private int enterIndex=0;
  private Listener mListener;

  private String mClassMode="";

  /**
   * Created with no looper argument, so messages run on the looper of the constructing thread,
   * normally the UI thread, where view access is allowed.
   */
  @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case UPDATE_ARROW_MSG_WHAT:
          updateArrowStatus();
          break;
        case UPDATE_VIDEO_WINDOW_MSG_WHAT:
          updateVideoWindowArea();
          break;
      }
    }
  };

  public CustomScrollView(Context context) {
    this(context, null);
  }

  public CustomScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  /**
   * Removing the pending message before sending again debounces: any number of calls within 300 ms
   * lead to one arrow refresh and one stream refresh, timed from the last call.
   */
  public void updateView(){
    mHandler.removeMessages(UPDATE_ARROW_MSG_WHAT);
    mHandler.sendEmptyMessageDelayed(UPDATE_ARROW_MSG_WHAT,UPDATE_ARROW_SEND_DELAY);

    mHandler.removeMessages(UPDATE_VIDEO_WINDOW_MSG_WHAT);
    mHandler.sendEmptyMessageDelayed(UPDATE_VIDEO_WINDOW_MSG_WHAT,UPDATE_VIDEO_WINDOW_DELAY);
  }


  /**
   * Every other constructor chains here, so init runs once for each instance.
   */
  public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_UP:
        // Snaps to the nearest step on release: with step 180, scrollX 290 gives 1.61, so the
        // fraction .61 rounds up to 360, while scrollX 260 gives 1.44 and goes back to 180.
        float index = (float) getScrollX() / mStepWidth;
        if (index - (int) index > 0.5f) {
          smoothScrollTo(mStepWidth * ((int) index + 1), 0);
        } else {
          smoothScrollTo(mStepWidth * ((int) index), 0);
        }
        updateView();
        break;
      case MotionEvent.ACTION_DOWN:
        // DOWN is consumed without calling super, and returning true keeps MOVE and UP coming to
        // this view.
        break;
      case MotionEvent.ACTION_MOVE:
        updateArrowStatus();
        // Only MOVE reaches the superclass, so finger dragging still scrolls while release is
        // handled by the snap above.
        return super.onTouchEvent(ev);
    }
    return true;
  }

  // Flinging is disabled; scrolling snaps to whole items instead.
  @Override public void fling(int velocityX) {}

  /**
   * The step width stays 0 if no display metrics are returned.
   */
  private void init() {
    DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(getContext());

    if (metrics != null) {
      mStepWidth = (metrics.widthPixels-DisplayUtils.dp2px(getContext(),1.0F)) / 6;
    }

    post(() -> {
      // Posted so it runs after construction; binding against the root view lets the arrows and
      // containers live outside this view.
      ButterKnife.bind(CustomScrollView.this, CustomScrollView.this.getRootView());

      {
        ViewGroup.LayoutParams layoutParams = mSlideLeftIv.getLayoutParams();
        // Arrow size follows the step: with step 180 the width is 16 and the height is 180*9/16/3
        // = 33 (integer division).
        layoutParams.width = mStepWidth / 11;
        layoutParams.height = mStepWidth * 9 / 16 / 3;
        mSlideLeftIv.setLayoutParams(layoutParams);
        mSlideLeftIv.setOnClickListener(v -> {

          // Moves back by four steps, or to 0 if less remains: with step 180, scrollX 900 goes to
          // 180, while scrollX 500 goes to 0.
          if (getScrollX() > mStepWidth * MAX_SHOW_STUDENT) {
            smoothScrollBy(-mStepWidth * MAX_SHOW_STUDENT, 0);
          } else {
            smoothScrollBy(-getScrollX(), 0);
          }
          updateView();
        });
      }

      {
        ViewGroup.LayoutParams layoutParams = mSlideRightIv.getLayoutParams();
        layoutParams.width = mStepWidth / 11;
        layoutParams.height = mStepWidth * 9 / 16 / 3;
        mSlideRightIv.setLayoutParams(layoutParams);
        mSlideRightIv.setOnClickListener(v -> {
          // The content ends at step × child count: with 10 tiles and step 180 the end is 1800, so
          // scrollX 720 moves by 720, but at 1440 it moves only 1800 − 1440 = 360.
          if (getScrollX() + mStepWidth * MAX_SHOW_STUDENT
            < mStepWidth * mScrollStudentViewContainer.getChildCount()) {
            smoothScrollBy(mStepWidth * MAX_SHOW_STUDENT, 0);
          } else {
            smoothScrollBy(
              mStepWidth * mScrollStudentViewContainer.getChildCount() - getScrollX(), 0);
          }
          updateView();
        });
      }
    });
  }

  public void setClassMode(String mode){
    mClassMode=mode;
  }

  public void setListener(Listener listener) {
    this.mListener = listener;
  }

  /**
   * A null user is ignored. A known id only swaps the tag, so later checks see the new join and
   * media flags. A new id gets an order number and an inflated tile appended at the end, then its
   * group flag and any saved state are applied.
   */
  public void studentJoin(WcrUser wcrUser) {

    if (wcrUser == null) {
      return;
    }

    VideoWindow targetWindow = mStreamViewCache.get(wcrUser.getUserId());

    if (targetWindow == null) {

      mUserPositionMap.put(wcrUser.getUserId(),enterIndex++);

      targetWindow = (VideoWindow) LayoutInflater.from(getContext())
        .inflate(LiveUiResources.Layout2.liveui_item_video_stream_student,this,false);
      targetWindow.setTag(wcrUser);
      // Puts the tile's video surface above other media surfaces so it is not hidden behind
      // another surface.
      setSurfaceViewOverlay(targetWindow.findViewById(LiveUiResources.IdRes.student_video), true);

      mScrollStudentViewContainer.addView(targetWindow);
      ((TextView) targetWindow.findViewById(LiveUiResources.IdRes.student_name_tv)).setText(
        wcrUser.getUserName());
      mStreamViewCache.put(wcrUser.getUserId(), targetWindow);
      setGroupFlag(targetWindow, mListener.getGroupId(wcrUser));
      syncUserState(wcrUser.getUserId());
    } else {
      targetWindow.setTag(wcrUser);
    }
    updateView();
  }

  /**
   * Refreshes flags only for tiles whose user is joined, asking the listener for each group id.
   */
  public void setAllStudentsFlag(){
    for (int i = 0; i < mScrollStudentViewContainer.getChildCount(); i++) {
      VideoWindow videoWindow = (VideoWindow) mScrollStudentViewContainer.getChildAt(i);
      WcrUser tag = (WcrUser) videoWindow.getTag();
      if(tag!=null&&tag.isJoined()){
        setGroupFlag(videoWindow,mListener.getGroupId(tag));
      }
    }
  }

  /**
   * Negative ids leave the flag untouched. Ids 1 to 4 pick an image, and any other non-negative id
   * shows the flag view with whatever image it already has.
   */
  public void setGroupFlag(VideoWindow videoWindow,int groupId){
    if(groupId<0){
      return;
    }
    ImageView flagImageView = videoWindow.findViewById(LiveUiResources.IdRes.student_group_iv);
    switch (groupId){
      case 1:
        flagImageView.setImageResource(LiveUiResources.DrawableRes.flag_1);
        break;
      case 2:
        flagImageView.setImageResource(LiveUiResources.DrawableRes.flag_2);
        break;
      case 3:
        flagImageView.setImageResource(LiveUiResources.DrawableRes.flag_3);
        break;
      case 4:
        flagImageView.setImageResource(LiveUiResources.DrawableRes.flag_4);
        break;
      default:
        break;
    }
    flagImageView.setVisibility(VISIBLE);
  }

  /**
   * Tiles stay, but the play records are emptied, so the next stream refresh starts streams again
   * for visible tiles; saved award and doodle state is dropped too.
   */
  public void changeStreamService() {
    mPlayingStreamsCache.clear();
    mPlayingAudioCache.clear();
    mUserStateCache.clear();
    LiveRoomManager.getLogger().infoFormat(TAG + "changeStreamService clear playingStreamsCache");
  }

  /**
   * Removes all tiles as well; the join order map and enterIndex are left as they are.
   */
  public void clearStreamCache() {
    mPlayingStreamsCache.clear();
    mPlayingAudioCache.clear();
    mUserStateCache.clear();
    mScrollStudentViewContainer.removeAllViews();
    mStreamViewCache.clear();
  }

  /**
   * Ignored for users outside the play window; a stop event only logs, while a start event hides
   * the placeholder and forbid icons.
   */
  public void onPlayVideoStream(WcrUser user, boolean isPlay) {
    boolean visible = isVisible(user.getUserId());

    if (!visible) {
      return;
    }

    LiveRoomManager.getLogger()
      .infoFormat(TAG + " %s play success %s ", isPlay ? "start" : "stop", user.getUserId());

    VideoWindow targetWindow = mStreamViewCache.get(user.getUserId());
    if (targetWindow != null) {
      if (isPlay) {
        targetWindow.findViewById(LiveUiResources.IdRes.student_leave_room_img)
          .setVisibility(View.GONE);
        targetWindow.findViewById(LiveUiResources.IdRes.student_forbid_video_img)
          .setVisibility(View.GONE);
      }
    }
  }

  private boolean isVisible(String userId) {
    // Rounds the scroll to the nearest step: with step 180, (290 + 90) / 180 = 2, so tiles 2 up to
    // 2 + 4 − platform count count as visible.
    int step = (getScrollX() + mStepWidth / 2) / mStepWidth;
    for (int i = 0; i < mScrollStudentViewContainer.getChildCount(); i++) {
      WcrUser wcrUser =
        (WcrUser) (((VideoWindow) mScrollStudentViewContainer.getChildAt(i)).getTag());
      // The scan returns false at the first tile whose tag is null or not joined, and returns true
      // if the id is never found.
      if (wcrUser != null && wcrUser.isJoined()) {
        if (wcrUser.getUserId().equals(userId)) {
          return i >= step && i < step + MAX_SHOW_STUDENT-mPlatformHeadImageContainer.getChildCount();
        }
      } else {
        return false;
      }
    }
    return true;
  }

  public VideoWindow getVideoWindowByUserId(String userId) {
    return mStreamViewCache.get(userId);
  }

  /**
   * Linear scan over the cached tiles; each tag must be a WcrUser with a non-null stream id, and
   * null is returned when nothing matches.
   */
  public VideoWindow getVideoWindowByStreamId(String streamId) {
    Iterator<VideoWindow> iterator = mStreamViewCache.values().iterator();
    while (iterator.hasNext()) {
      VideoWindow next = iterator.next();
      if(((WcrUser)next.getTag()).getStreamId().equals(streamId)){
        return next;
      }
    }
    return null;
  }

  public int getStudentCount() {
    return mStreamViewCache.size();
  }

  public boolean isUserPlaying(String userId) {
    return mPlayingStreamsCache.get(userId) != null;
  }

  public WcrUser getUserById(String userId) {
    VideoWindow videoWindow = mStreamViewCache.get(userId);
    if (videoWindow != null && videoWindow.getTag() instanceof WcrUser) {
      return (WcrUser) videoWindow.getTag();
    }
    return null;
  }

  /**
   * Returns the container index at which this user's tile keeps join order: the first child with a
   * larger order number. For tiles with orders 0, 1, 3 and a user with order 2, the result is 2.
   * It returns 0 when the user has no tile or no order, and the child count when every tile is
   * older.
   */
  public int getDownPlatformPosition(String userId){

    VideoWindow videoWindow = mStreamViewCache.get(userId);

    if(videoWindow==null){
      return 0;
    }
    Integer userOrder = mUserPositionMap.get(userId);

    if(userOrder==null){
      return 0;
    }
    int childCount = mScrollStudentViewContainer.getChildCount();
    for (int i=0;i<childCount;i++){
      View childAt = mScrollStudentViewContainer.getChildAt(i);
      WcrUser tag = (WcrUser) childAt.getTag();
      if(tag!=null){
        Integer childOrder = mUserPositionMap.get(tag.getUserId());
        if(childOrder!=null){
          if(childOrder>userOrder){
            return i;
          }
        }
      }
    }

    return childCount;

  }

  /**
   * Callbacks through which the host starts and stops media and reports audio lock and group
   * membership.
   */
  public interface Listener {
    void playVideo(WcrUser wcrUser, FrameLayout container);

    void stopVideo(WcrUser wcrUser);

    void playAudio(WcrUser wcrUser);

   void setAudioMuted(WcrUser wcrUser, boolean positive);

   boolean isAudioLocked();

   int getGroupId(WcrUser user);
  }

  private void setSurfaceViewOverlay(ViewGroup viewGroup, boolean overlay) {
    // Only the first child of the given group is checked, and only a SurfaceView is changed.
    if (viewGroup != null && viewGroup.getChildCount() > 0) {
      View childAt = viewGroup.getChildAt(0);
      if (childAt instanceof SurfaceView) {
        ((SurfaceView) childAt).setZOrderMediaOverlay(overlay);
      }
    }
  }

  /**
   * The state is stored even when the user has no tile yet, so syncUserState can show it when the
   * tile is created.
   */
  public void setDoodleAuthorize(String userId, boolean enable) {
    VideoWindow videoWindow = mStreamViewCache.get(userId);
    SmallClassUserState userState = mUserStateCache.get(userId);

    if(userState==null){
      userState=new SmallClassUserState();
      mUserStateCache.put(userId,userState);
    }

    userState.setDoodleAuthorized(enable);

    if(videoWindow==null){
      return;
    }
    videoWindow.findViewById(LiveUiResources.IdRes.student_scribble_authorize_img).setVisibility(
      enable ? View.VISIBLE : View.GONE);
  }

  /**
   * 可见区域内的拉流，其余关流，关流后显示头像
   */
  private void updateVideoWindowArea() {
    if(mListener==null){
      return;
    }
    // For each joined tile in the window not yet pulled: an open video is stopped, then played
    // into the tile and recorded, and a closed audio is reported with setAudioMuted. Tiles outside
    // lose their video record; unless audio is locked, their open audio is played once and their
    // closed audio is muted once.
    int step = (getScrollX() + mStepWidth / 2) / mStepWidth;
    for (int i = 0; i < mScrollStudentViewContainer.getChildCount(); i++) {
      VideoWindow video_item = (VideoWindow) (mScrollStudentViewContainer.getChildAt(i));
      WcrUser tag = (WcrUser) video_item.getTag();
      if (tag != null && tag.isJoined()) {
        if (i >= step && i < step + MAX_SHOW_STUDENT-mPlatformHeadImageContainer.getChildCount()) {
          if (mPlayingStreamsCache.get(tag.getUserId()) == null) {
            if (tag.isVideoOpen()) {
              // Stopping first ends any earlier playback for this user before the stream is bound
              // to this tile's container.
              mListener.stopVideo(tag);
              LiveRoomManager.getLogger()
                .infoFormat(TAG + " startPlay %s %s", tag.getUserId(), tag.getStreamId());
              mListener.playVideo(tag,
                video_item.findViewById(LiveUiResources.IdRes.student_video));
              mPlayingStreamsCache.put(tag.getUserId(), tag);
            }
            if(!tag.isAudioOpen()){
              mListener.setAudioMuted(tag,false);
            }
          }
          if (mListener.isAudioLocked()) {
            ((ImageView) video_item.findViewById(LiveUiResources.IdRes.student_audio_img)).setImageLevel(
              100);
          }
        } else {

          if (tag.isVideoOpen()) {
            video_item.findViewById(LiveUiResources.IdRes.student_leave_room_img)
              .setVisibility(View.VISIBLE);
          }

          if (mPlayingStreamsCache.get(tag.getUserId()) != null) {
            LiveRoomManager.getLogger()
              .infoFormat(TAG + " stopPlay %s %s", tag.getUserId(), tag.getStreamId());
            mListener.stopVideo(tag);
            // Both records are dropped, so scrolling back into the window starts the stream again.
            mPlayingAudioCache.remove(tag.getUserId());
            mPlayingStreamsCache.remove(tag.getUserId());
          }

          if (!mListener.isAudioLocked()) {
            if (tag.isAudioOpen()) {
              if (mPlayingAudioCache.get(tag.getUserId()) == null) {
                mListener.playAudio(tag);
                mPlayingAudioCache.put(tag.getUserId(), tag);
              }
            } else {
              if (mPlayingAudioCache.get(tag.getUserId()) != null) {
                mListener.setAudioMuted(tag, false);
                mPlayingAudioCache.remove(tag.getUserId());
              }
            }
          }
        }
        ((ImageView) video_item.findViewById(LiveUiResources.IdRes.student_audio_img)).setImageLevel(
          tag.isAudioOpen() ? 1 : 100);

        if (!tag.isVideoOpen()) {
            video_item.findViewById(LiveUiResources.IdRes.student_leave_room_img)
              .setVisibility(View.VISIBLE);
            video_item.findViewById(LiveUiResources.IdRes.student_forbid_video_img)
              .setVisibility(VISIBLE);
        } else {
            video_item.findViewById(LiveUiResources.IdRes.student_leave_room_img)
              .setVisibility(View.GONE);
            video_item.findViewById(LiveUiResources.IdRes.student_forbid_video_img)
              .setVisibility(GONE);
        }
      }
    }
  }

  /**
   * 是否要在该userId位置拉流
   */
  public boolean shouldChangeVideoStatus(String userId){
    boolean result=false;
    // Uses the same rounded window as isVisible. If the id is not found, the index stays 0 and the
    // result is that of the first tile. Every tile here must have a non-null tag.
    int step = (getScrollX() + mStepWidth / 2) / mStepWidth;
    int id=0;
    for (int i = 0; i < mScrollStudentViewContainer.getChildCount(); i++) {
        VideoWindow video_item = (VideoWindow) (mScrollStudentViewContainer.getChildAt(i));
        WcrUser tag = (WcrUser) video_item.getTag();
        if(userId.equals(tag.getUserId())){
          id=i;
          break;
        }
    }
    result = id >= step && id < step + MAX_SHOW_STUDENT-mPlatformHeadImageContainer.getChildCount();
    return result;
  }

  private void updateArrowStatus() {

    int total = mScrollStudentViewContainer.getChildCount();
    int scrollX = getScrollX();
    // The left arrow appears once the scroll passes a third of a step, for example beyond 60 px
    // for step 180.
    if (scrollX > mStepWidth / 3) {
      mSlideLeftIv.setVisibility(View.VISIBLE);
    } else {
      mSlideLeftIv.setVisibility(View.GONE);
    }

    // With 10 tiles, step 180 and one platform child, three slots show 540 px and the limit is
    // 1800 − 60 = 1740. The right arrow shows at scrollX 1200 but hides at 1260, and it also hides
    // when the platform fills all four slots.
    if (MAX_SHOW_STUDENT > mPlatformHeadImageContainer.getChildCount()
      && scrollX + mStepWidth * (MAX_SHOW_STUDENT - mPlatformHeadImageContainer.getChildCount())
      <= total * mStepWidth - mStepWidth / 3) {
      mSlideRightIv.setVisibility(View.VISIBLE);
    } else {
      mSlideRightIv.setVisibility(View.GONE);
    }
  }

  /**
   * wcrUser must be non-null; unknown users are ignored. Saved award and doodle state is kept, so
   * a returning student gets it back. The refresh matters because later tiles shift left into the
   * window.
   */
  public void studentLeave(WcrUser wcrUser) {
    VideoWindow videoWindow = mStreamViewCache.get(wcrUser.getUserId());
    if (videoWindow == null) {
      return;
    }
    if(mListener!=null){
      mListener.stopVideo(wcrUser);
    }
    mScrollStudentViewContainer.removeView(videoWindow);
    mStreamViewCache.remove(wcrUser.getUserId());
    mUserPositionMap.remove(wcrUser.getUserId());
    mPlayingStreamsCache.remove(wcrUser.getUserId());
    mPlayingAudioCache.remove(wcrUser.getUserId());
    invalidate();
    updateView();
  }

  private void syncUserState(String userId){
    SmallClassUserState smallClassUserState = mUserStateCache.get(userId);
    if(smallClassUserState==null){
      return;
    }
    awardStudent(userId,smallClassUserState.getAwardCount());
    setDoodleAuthorize(userId,smallClassUserState.isDoodleAuthorized());
  }

  public void setStudentVideoStatus(WcrUser wcrUser) {
    // Appending an empty string leaves a String id unchanged, so the lookup matches the key used
    // in studentJoin.
    VideoWindow targetWindow = mStreamViewCache.get(wcrUser.getUserId() + "");
    if (targetWindow == null) {
      return;
    }

    TextView video_center_tip_tv =
      targetWindow.findViewById(LiveUiResources.IdRes.tv_student_video_center_tip);
    ImageView student_leave_room_img =
      targetWindow.findViewById(LiveUiResources.IdRes.student_leave_room_img);
    TextView student_name_tv = targetWindow.findViewById(LiveUiResources.IdRes.student_name_tv);

    // Only the open branch refreshes, so the stream window is re-checked and the video can be
    // pulled. The closed branch shows a blank placeholder with the name moved to the center tip.
    if (wcrUser.isVideoOpen()) {
      targetWindow.findViewById(LiveUiResources.IdRes.student_forbid_video_img).setVisibility(View.GONE);
      student_leave_room_img.setVisibility(View.GONE);
      student_leave_room_img.setImageResource(LiveUiResources.DrawableRes.liveui_placeholder);
      video_center_tip_tv.setVisibility(View.GONE);
      student_name_tv.setVisibility(View.VISIBLE);
      updateView();
    } else {
      student_leave_room_img.setVisibility(View.VISIBLE);
      student_leave_room_img.setImageDrawable(null);
      targetWindow.findViewById(LiveUiResources.IdRes.student_forbid_video_img).setVisibility(View.VISIBLE);
      video_center_tip_tv.setVisibility(View.VISIBLE);
      video_center_tip_tv.setText(wcrUser.getUserName());
      student_name_tv.setVisibility(View.GONE);
    }
  }

  public void setStudentAudioStatus(WcrUser wcrUser) {
    VideoWindow videoWindow = mStreamViewCache.get(wcrUser.getUserId() + "");
    if (videoWindow == null) {
      return;
    }
    if (wcrUser.isAudioOpen()) {
      ((ImageView) videoWindow.findViewById(LiveUiResources.IdRes.student_audio_img)).setImageLevel(1);
    } else {
      ((ImageView) videoWindow.findViewById(LiveUiResources.IdRes.student_audio_img)).setImageLevel(100);
    }
  }

  public void setStudentStatus(WcrUser wcrUser) {
    VideoWindow videoWindow = mStreamViewCache.get(wcrUser.getUserId() + "");
    if (videoWindow == null) {
      return;
    }
    // Any status other than 1 shows the offline icon.
    int status = wcrUser.getStatus() != 1 ? View.VISIBLE : View.GONE;
    videoWindow.findViewById(LiveUiResources.IdRes.img_user_offline).setVisibility(status);
  }

  /**
   * The count is saved before the tile check so it survives until the student joins. A count of 0
   * or less leaves the badge as it is, and 150 shows as 99+.
   */
  public void awardStudent(String userId, int awardCount) {
    VideoWindow videoWindow = mStreamViewCache.get(userId);
    SmallClassUserState userState = mUserStateCache.get(userId);
    if(userState==null){
      userState=new SmallClassUserState();
      mUserStateCache.put(userId,userState);
    }
    userState.setAwardCount(awardCount);
    if (videoWindow == null) {
      return;
    }
    if (awardCount > 0) {
      videoWindow.findViewById(LiveUiResources.IdRes.student_dianzan_layout).setVisibility(View.VISIBLE);
      ((TextView) videoWindow.findViewById(LiveUiResources.IdRes.student_dianzan_num_tv)).setText(
        awardCount > 99 ? "99+" : (awardCount + ""));
    }
  }

  public void onHandUp(String userId, boolean enable) {
    VideoWindow videoWindow = mStreamViewCache.get(userId);
    if (videoWindow == null) {
      return;
    }
    videoWindow.findViewById(LiveUiResources.IdRes.handup_mask_ll).setVisibility(
      enable ? View.VISIBLE : View.GONE);
  }

  /**
   * The level is passed unchanged as the audio icon's image level.
   */
  public void setUserVolume(WcrUser mWcrUser, int level) {
    VideoWindow videoWindow = mStreamViewCache.get(mWcrUser.getUserId());
    if (videoWindow == null) {
      return;
    }
    setSoundLevel((ImageView) videoWindow.findViewById(LiveUiResources.IdRes.student_audio_img), level);
  }

  public void setSoundLevel(ImageView imageView, int level) {
    imageView.setImageLevel(level);
  }

}
