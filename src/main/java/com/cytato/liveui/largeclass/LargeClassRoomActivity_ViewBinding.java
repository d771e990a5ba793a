/*
 * Wires LargeClassRoomActivity to its layout with Butter Knife. The constructor looks up every
 * required view by id under the given source view, checks its type and stores it in a field of the
 * activity. It also attaches click listeners to six of these views, each forwarding to an activity
 * method. unbind reverses this by clearing each activity field and detaching the six listeners,
 * and it may run only once per binding. The constructor must run once the layout holding all these
 * ids is in place, because any missing id or wrong type throws instead of leaving a null.
 */
package com.cytato.liveui.largeclass;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.chat.ui.ChatView;
import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.liveui.R;
import com.cytato.liveui.view.ClassTitleBar;
import com.cytato.liveui.view.HelpView;
import com.cytato.liveui.view.LoadingView;
import com.cytato.liveui.view.NewDragViewLimit;
import com.cytato.liveui.view.TimerView;

/**
 * Implements Unbinder so the activity can keep the returned object and release all bindings
 * through one call.
 */
public class LargeClassRoomActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind call; a null value is what marks the
   * binding as already cleared.
   */
  private LargeClassRoomActivity target;

  /**
   * These six fields keep the raw views that got click listeners, because unbind needs them to
   * detach the listeners after the typed activity fields have been nulled.
   */
  private View flPptAreaView;

  private View handUpView;

  private View chatTagView;

  private View localVideoDragView;

  private View hangUpView;

  private View fullScreenSwitchView;

  /**
   * source is the root searched for each id; target is final so the anonymous click listeners can
   * capture it directly.
   */
  public LargeClassRoomActivity_ViewBinding(final LargeClassRoomActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException when the id is absent under source
    // or the view is of another class, naming the quoted field in the message, so a layout change
    // that drops or retypes a view fails here rather than later with a NullPointerException.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.large_class_room_drawerlayout_full_screen, "field 'mDrawerLayout'", DrawerLayout.class);
    // Reused for each view that also gets a listener, and copied into its holder field before
    // being reassigned.
    View view;
    // Lookup and cast are split for clickable views so the untyped View can be kept for the
    // listener; the description names both the field and the method so the error message points at
    // both.
    view = Utils.findRequiredView(source, R.id.large_class_room_fl_full_screen, "field 'mFlPptArea' and method 'screenOnClicked'");
    target.mFlPptArea = Utils.castView(view, R.id.large_class_room_fl_full_screen, "field 'mFlPptArea'", FrameLayout.class);
    flPptAreaView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives before the previous one
    // has been re-enabled on the main thread, and that flag is shared by all such listeners, so
    // two quick taps on different bound views yield only the first action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the captured constructor parameter, not this.target, so the call keeps
        // working as long as the listener stays attached; unbind therefore has to remove the
        // listener to cut this link.
        target.screenOnClicked();
      }
    });
    // Plain lookups with no listener go straight into the activity field and keep no holder here.
    target.frameLayoutFullScreen = Utils.findRequiredViewAsType(source, R.id.large_class_room_layout_full_screen, "field 'frameLayoutFullScreen'", FrameLayout.class);
    target.mSurfaceViewMainArea = Utils.findRequiredViewAsType(source, R.id.large_class_room_surface_view_ppt_area, "field 'mSurfaceViewMainArea'", SurfaceView.class);
    target.frameLayoutPlayLoading = Utils.findRequiredViewAsType(source, R.id.large_class_room_fl_video_play_loading, "field 'frameLayoutPlayLoading'", FrameLayout.class);
    target.mFlFullScreenLoading = Utils.findRequiredViewAsType(source, R.id.large_class_room_fl_full_screen_loading, "field 'mFlFullScreenLoading'", LinearLayout.class);
    target.mTextViewPrepareHint = Utils.findRequiredViewAsType(source, R.id.text_view_prepare_hint_tv, "field 'mTextViewPrepareHint'", TextView.class);
    target.mChatAreaLayout = Utils.findRequiredViewAsType(source, R.id.large_class_room_fl_chat_area, "field 'mChatAreaLayout'", FrameLayout.class);
    target.mTextViewOnlineNum = Utils.findRequiredViewAsType(source, R.id.text_view_online_num, "field 'mTextViewOnlineNum'", TextView.class);
    target.mTextViewNoticeBar = Utils.findRequiredViewAsType(source, R.id.text_view_notice_bar, "field 'mTextViewNoticeBar'", TextView.class);
    target.mOnlineNumBtn = Utils.findRequiredViewAsType(source, R.id.view_online_num_btn, "field 'mOnlineNumBtn'", FrameLayout.class);
    target.mNoticeBtn = Utils.findRequiredViewAsType(source, R.id.view_notice_btn, "field 'mNoticeBtn'", RelativeLayout.class);
    target.mNoticeContent = Utils.findRequiredViewAsType(source, R.id.announcement_content, "field 'mNoticeContent'", LinearLayout.class);
    target.mNoticeCloseBtn = Utils.findRequiredViewAsType(source, R.id.announcement_close_btn, "field 'mNoticeCloseBtn'", RelativeLayout.class);
    target.mNoticeRedIcon = Utils.findRequiredViewAsType(source, R.id.text_view_notice_red, "field 'mNoticeRedIcon'", TextView.class);
    target.roomChatly = Utils.findRequiredViewAsType(source, R.id.webview_large_class_room_chat_ly, "field 'roomChatly'", FrameLayout.class);
    target.mChatView = Utils.findRequiredViewAsType(source, R.id.webview_large_class_room_chat, "field 'mChatView'", ChatView.class);
    target.imageViewHook = Utils.findRequiredViewAsType(source, R.id.image_view_chat_hook, "field 'imageViewHook'", ImageView.class);
    target.mFlHandupParentLayout = Utils.findRequiredViewAsType(source, R.id.fl_hand_up_parent_layout, "field 'mFlHandupParentLayout'", FrameLayout.class);
    // The hand-up view is checked against LoadingView, so the layout element with this id must be
    // that class or a subclass.
    view = Utils.findRequiredView(source, R.id.img_hand_up, "field 'mImageHandUp' and method 'startHandUp'");
    target.mImageHandUp = Utils.castView(view, R.id.img_hand_up, "field 'mImageHandUp'", LoadingView.class);
    handUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startHandUp();
      }
    });
    // Same pattern as the hand-up view: typed field plus untyped holder, with the listener
    // forwarding to the activity's sendMessage.
    view = Utils.findRequiredView(source, R.id.img_chat_input_tag, "field 'mImageViewChatTag' and method 'sendMessage'");
    target.mImageViewChatTag = Utils.castView(view, R.id.img_chat_input_tag, "field 'mImageViewChatTag'", ImageView.class);
    chatTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendMessage();
      }
    });
    target.mTextureViewPptZego = Utils.findRequiredViewAsType(source, R.id.large_class_room_surface_view_ppt_area_zego, "field 'mTextureViewPptZego'", TextureView.class);
    target.mFlRemoteTeacherVideo = Utils.findRequiredViewAsType(source, R.id.large_class_room_fl_remote_teacher_video_area, "field 'mFlRemoteTeacherVideo'", FrameLayout.class);
    target.mTextureViewTeacher = Utils.findRequiredViewAsType(source, R.id.large_class_room_teacher_surface_view, "field 'mTextureViewTeacher'", TextureView.class);
    target.mStreamDeviceStatusImg = Utils.findRequiredViewAsType(source, R.id.image_teacher_pull_stream_device_status, "field 'mStreamDeviceStatusImg'", ImageView.class);
    target.mImageViewSoundLevelTeacher = Utils.findRequiredViewAsType(source, R.id.image_teacher_sound_level, "field 'mImageViewSoundLevelTeacher'", ImageView.class);
    target.mFlLocalVideoArea = Utils.findRequiredViewAsType(source, R.id.large_class_room_fl_local_video_area, "field 'mFlLocalVideoArea'", FrameLayout.class);
    target.mFlMoveView = Utils.findRequiredViewAsType(source, R.id.large_class_room_fl_moveview, "field 'mFlMoveView'", FrameLayout.class);
    target.mTextureViewLocalVideo = Utils.findRequiredViewAsType(source, R.id.large_class_room_surface_view_student_video_call, "field 'mTextureViewLocalVideo'", TextureView.class);
    view = Utils.findRequiredView(source, R.id.large_class_room_moveview_local_video_area, "field 'mNewDragViewLimit' and method 'showHideHangUpTag'");
    target.mNewDragViewLimit = Utils.castView(view, R.id.large_class_room_moveview_local_video_area, "field 'mNewDragViewLimit'", NewDragViewLimit.class);
    localVideoDragView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHideHangUpTag();
      }
    });
    // Checked as ImageView while also keeping the holder, so unbind can remove this listener too.
    view = Utils.findRequiredView(source, R.id.image_video_call_student_hang_up, "field 'mImageViewHangUp' and method 'hangUpVideoCall'");
    target.mImageViewHangUp = Utils.castView(view, R.id.image_video_call_student_hang_up, "field 'mImageViewHangUp'", ImageView.class);
    hangUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hangUpVideoCall();
      }
    });
    target.mTvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_video_call_student_name, "field 'mTvStudentName'", TextView.class);
    target.mImageViewSoundLevelStudent = Utils.findRequiredViewAsType(source, R.id.image_video_call_student_sound_level, "field 'mImageViewSoundLevelStudent'", ImageView.class);
    target.mTextViewTeacherName = Utils.findRequiredViewAsType(source, R.id.text_view_teacher_name, "field 'mTextViewTeacherName'", TextView.class);
    // Bound with findRequiredView and no type, so any View subclass satisfies it and the field
    // gets no cast check.
    target.mQuestionAll = Utils.findRequiredView(source, R.id.view_question_layout_all, "field 'mQuestionAll'");
    target.mWebViewQuestion = Utils.findRequiredViewAsType(source, R.id.web_view_question, "field 'mWebViewQuestion'", WcrWebView.class);
    target.mLayoutTitleBar = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mLayoutTitleBar'", ClassTitleBar.class);
    target.mLayoutHelp = Utils.findRequiredViewAsType(source, R.id.layout_help_fl, "field 'mLayoutHelp'", HelpView.class);
    target.mTimerView = Utils.findRequiredViewAsType(source, R.id.layout_timer, "field 'mTimerView'", TimerView.class);
    target.mLayoutBgLeft = Utils.findRequiredViewAsType(source, R.id.large_class_room_fl_full_screen_bg_left, "field 'mLayoutBgLeft'", FrameLayout.class);
    target.mLayoutBgRight = Utils.findRequiredViewAsType(source, R.id.large_class_room_fl_full_screen_bg_right, "field 'mLayoutBgRight'", LinearLayout.class);
    target.mLayoutFullScreenBg = Utils.findRequiredViewAsType(source, R.id.large_class_layout_full_screen_bg, "field 'mLayoutFullScreenBg'", LinearLayout.class);
    target.mTvFullScreenPrepareHint = Utils.findRequiredViewAsType(source, R.id.large_class_full_screen_bg_tv_title, "field 'mTvFullScreenPrepareHint'", TextView.class);
    target.mLayoutQuestion = Utils.findRequiredViewAsType(source, R.id.liveui_view_layout_question, "field 'mLayoutQuestion'", FrameLayout.class);
    target.mLayoutQuestionOther = Utils.findRequiredViewAsType(source, R.id.liveui_view_layout_question_other, "field 'mLayoutQuestionOther'", LinearLayout.class);
    target.mIvWatermark = Utils.findRequiredViewAsType(source, R.id.image_ppt_bg_watermark, "field 'mIvWatermark'", ImageView.class);
    target.ivWatermarkWaitIcon = Utils.findRequiredViewAsType(source, R.id.iv_watermark_wait_icon, "field 'ivWatermarkWaitIcon'", ImageView.class);
    target.tvWaterWaitTitle = Utils.findRequiredViewAsType(source, R.id.tv_water_wait_title, "field 'tvWaterWaitTitle'", TextView.class);
    target.tvWaterWaitText = Utils.findRequiredViewAsType(source, R.id.tv_water_wait_text, "field 'tvWaterWaitText'", TextView.class);
    target.rlWatermarkFull = Utils.findRequiredViewAsType(source, R.id.rl_watermark_full, "field 'rlWatermarkFull'", RelativeLayout.class);
    target.rlWatermarkWait = Utils.findRequiredViewAsType(source, R.id.rl_watermark_wait, "field 'rlWatermarkWait'", RelativeLayout.class);
    target.ivLogoOne = Utils.findRequiredViewAsType(source, R.id.iv_logo_one, "field 'ivLogoOne'", ImageView.class);
    target.ivTitleIcon = Utils.findRequiredViewAsType(source, R.id.iv_title_icon, "field 'ivTitleIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvWaterText = Utils.findRequiredViewAsType(source, R.id.tv_water_text, "field 'tvWaterText'", TextView.class);
    target.largeClassFullScreenBgIvIcon = Utils.findRequiredViewAsType(source, R.id.large_class_full_screen_bg_iv_icon, "field 'largeClassFullScreenBgIvIcon'", ImageView.class);
    // Also stored as the untyped view without castView, so the switch can be any View; the
    // activity field must be declared as View or a supertype for this assignment to compile.
    view = Utils.findRequiredView(source, R.id.largeclass_full_screen_switch_iv, "field 'mFullScreenSwitchIv' and method 'onFullScreenSwitchClick'");
    target.mFullScreenSwitchIv = view;
    fullScreenSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFullScreenSwitchClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local so the activity's fields can still be nulled after this.target is
    // cleared.
    LargeClassRoomActivity target = this.target;
    // A second unbind finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding no longer holds the activity.
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree; activity code
    // that touches these fields after unbind will see null and must check for it.
    target.mDrawerLayout = null;
    target.mFlPptArea = null;
    target.frameLayoutFullScreen = null;
    target.mSurfaceViewMainArea = null;
    target.frameLayoutPlayLoading = null;
    target.mFlFullScreenLoading = null;
    target.mTextViewPrepareHint = null;
    target.mChatAreaLayout = null;
    target.mTextViewOnlineNum = null;
    target.mTextViewNoticeBar = null;
    target.mOnlineNumBtn = null;
    target.mNoticeBtn = null;
    target.mNoticeContent = null;
    target.mNoticeCloseBtn = null;
    target.mNoticeRedIcon = null;
    target.roomChatly = null;
    target.mChatView = null;
    target.imageViewHook = null;
    target.mFlHandupParentLayout = null;
    target.mImageHandUp = null;
    target.mImageViewChatTag = null;
    target.mTextureViewPptZego = null;
    target.mFlRemoteTeacherVideo = null;
    target.mTextureViewTeacher = null;
    target.mStreamDeviceStatusImg = null;
    target.mImageViewSoundLevelTeacher = null;
    target.mFlLocalVideoArea = null;
    target.mFlMoveView = null;
    target.mTextureViewLocalVideo = null;
    target.mNewDragViewLimit = null;
    target.mImageViewHangUp = null;
    target.mTvStudentName = null;
    target.mImageViewSoundLevelStudent = null;
    target.mTextViewTeacherName = null;
    target.mQuestionAll = null;
    target.mWebViewQuestion = null;
    target.mLayoutTitleBar = null;
    target.mLayoutHelp = null;
    target.mTimerView = null;
    target.mLayoutBgLeft = null;
    target.mLayoutBgRight = null;
    target.mLayoutFullScreenBg = null;
    target.mTvFullScreenPrepareHint = null;
    target.mLayoutQuestion = null;
    target.mLayoutQuestionOther = null;
    target.mIvWatermark = null;
    target.ivWatermarkWaitIcon = null;
    target.tvWaterWaitTitle = null;
    target.tvWaterWaitText = null;
    target.rlWatermarkFull = null;
    target.rlWatermarkWait = null;
    target.ivLogoOne = null;
    target.ivTitleIcon = null;
    target.tvTitle = null;
    target.tvWaterText = null;
    target.largeClassFullScreenBgIvIcon = null;
    target.mFullScreenSwitchIv = null;

    // Each listener's anonymous class holds the activity, so removing it breaks the path from the
    // still-existing views back to the activity; each holder field is nulled right after so this
    // binding keeps no views either.
    flPptAreaView.setOnClickListener(null);
    flPptAreaView = null;
    handUpView.setOnClickListener(null);
    handUpView = null;
    chatTagView.setOnClickListener(null);
    chatTagView = null;
    localVideoDragView.setOnClickListener(null);
    localVideoDragView = null;
    hangUpView.setOnClickListener(null);
    hangUpView = null;
    // The last of the six holder fields; after this the binding references nothing, and only the
    // target check above guards against reuse.
    fullScreenSwitchView.setOnClickListener(null);
    fullScreenSwitchView = null;
  }
}
