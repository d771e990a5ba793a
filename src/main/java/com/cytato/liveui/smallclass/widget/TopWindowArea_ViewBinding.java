/*
 * Fills the view fields of a TopWindowArea from a source view hierarchy and clears them again on
 * unbind. The constructor looks up each field's view by its id in IdRes and assigns it directly to
 * the target's field. All lookups except one also check the view's type. unbind hands the target
 * back by setting every one of those fields to null and forgetting the target. A second unbind
 * call fails instead of running silently.
 */
package com.cytato.liveui.smallclass.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytato.liveui.LiveUiResources.IdRes;

/**
 * Implements butterknife's Unbinder, so the owner keeps this object and calls unbind() when the
 * views must be released.
 */
public class TopWindowArea_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(); unbind() uses it both as the object to
   * clear and as the already-cleared marker.
   */
  private TopWindowArea target;

  /**
   * All lookups run in the constructor, so every field is set before the target can use any of
   * them. If one id is missing from source, construction stops with an exception naming that
   * field. Fields assigned before that point stay set.
   */
  public TopWindowArea_ViewBinding(TopWindowArea target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that uses the quoted field text in its
    // message, either when no view has the id or when the view is not of the given class.
    target.mTeacherContainerFl = Utils.findRequiredViewAsType(source, IdRes.teacher_container_rl, "field 'mTeacherContainerFl'", FrameLayout.class);
    // VideoWindow and CustomScrollView are resolved from this package, so their ids must point at
    // those exact view classes in the layout.
    target.mTeacherVideoWindow = Utils.findRequiredViewAsType(source, IdRes.teacher_video_window, "field 'mTeacherVideoWindow'", VideoWindow.class);
    target.mTeacherPlayView = Utils.findRequiredViewAsType(source, IdRes.teacher_video, "field 'mTeacherPlayView'", FrameLayout.class);
    target.mSelfContainerFl = Utils.findRequiredViewAsType(source, IdRes.student_container_rl, "field 'mSelfContainerFl'", FrameLayout.class);
    target.mStudentPlayView = Utils.findRequiredViewAsType(source, IdRes.student_video, "field 'mStudentPlayView'", FrameLayout.class);
    target.mSelfVideoWindow = Utils.findRequiredViewAsType(source, IdRes.student_video_window, "field 'mSelfVideoWindow'", VideoWindow.class);
    target.mStudentScrollView = Utils.findRequiredViewAsType(source, IdRes.student_video_scroll_view, "field 'mStudentScrollView'", CustomScrollView.class);
    target.mTeacherAudioIv = Utils.findRequiredViewAsType(source, IdRes.teacher_audio_img, "field 'mTeacherAudioIv'", ImageView.class);
    target.mStudentAudioIv = Utils.findRequiredViewAsType(source, IdRes.student_audio_img, "field 'mStudentAudioIv'", ImageView.class);
    target.mTeacherForbidVideoIv = Utils.findRequiredViewAsType(source, IdRes.teacher_forbid_video_img, "field 'mTeacherForbidVideoIv'", ImageView.class);
    target.mStudentForbidVideoIv = Utils.findRequiredViewAsType(source, IdRes.student_forbid_video_img, "field 'mStudentForbidVideoIv'", ImageView.class);
    target.mTeacherLeaveRoomIv = Utils.findRequiredViewAsType(source, IdRes.teacher_leave_room_img, "field 'mTeacherLeaveRoomIv'", ImageView.class);
    target.mStudentLeaveRoomIv = Utils.findRequiredViewAsType(source, IdRes.student_leave_room_img, "field 'mStudentLeaveRoomIv'", ImageView.class);
    // Only a ViewGroup is required here, so any container class in the layout satisfies this
    // field.
    target.mGoPlatformContainerRl = Utils.findRequiredViewAsType(source, IdRes.go_platform_stream_container, "field 'mGoPlatformContainerRl'", ViewGroup.class);
    target.mFullScreenContainerFl = Utils.findRequiredViewAsType(source, IdRes.go_platform_full_screen_fl, "field 'mFullScreenContainerFl'", FrameLayout.class);
    target.mShareScreenTipTv = Utils.findRequiredViewAsType(source, IdRes.teacher_sharing_screen_tv, "field 'mShareScreenTipTv'", TextView.class);
    target.mPPTContainer = Utils.findRequiredViewAsType(source, IdRes.ppt_fragment_container, "field 'mPPTContainer'", FrameLayout.class);
    target.mHandUpMask = Utils.findRequiredViewAsType(source, IdRes.handup_mask_ll, "field 'mHandUpMask'", LinearLayout.class);
    // This is the only lookup with no type check; the field gets whatever View carries
    // animation_background.
    target.mBigAnimBg = Utils.findRequiredView(source, IdRes.animation_background, "field 'mBigAnimBg'");
    target.mBigAwardAnimIv = Utils.findRequiredViewAsType(source, IdRes.award_animation, "field 'mBigAwardAnimIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, IdRes.student_name_tv, "field 'mNameTv'", TextView.class);
    target.mTeacherNameTv = Utils.findRequiredViewAsType(source, IdRes.teacher_name_tv, "field 'mTeacherNameTv'", TextView.class);
    target.mScribbleAuthorizeIv = Utils.findRequiredViewAsType(source, IdRes.student_scribble_authorize_img, "field 'mScribbleAuthorizeIv'", ImageView.class);
    target.imgTeacherOffline = Utils.findRequiredViewAsType(source, IdRes.img_teacher_offline, "field 'imgTeacherOffline'", ImageView.class);
    target.tvStudentCenter = Utils.findRequiredViewAsType(source, IdRes.tv_student_video_center_tip, "field 'tvStudentCenter'", TextView.class);
    target.tvTeacherCenter = Utils.findRequiredViewAsType(source, IdRes.tv_teacher_video_center_tip, "field 'tvTeacherCenter'", TextView.class);
    // The student video container and the platform head-image container are likewise only required
    // to be ViewGroups.
    target.mScrollStudentViewContainer = Utils.findRequiredViewAsType(source, IdRes.student_video_container, "field 'mScrollStudentViewContainer'", ViewGroup.class);
    target.mPlatformHeadImageContainer = Utils.findRequiredViewAsType(source, IdRes.go_platform_person_container_ll, "field 'mPlatformHeadImageContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TopWindowArea target = this.target;
    // Guards against a double unbind; the message says the bindings are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is forgotten before the fields are cleared, so a reentrant or later call hits the
    // guard above.
    this.target = null;

    // Clears the same fields, in the same order, that the constructor set; a field added to one
    // list must be added to the other.
    target.mTeacherContainerFl = null;
    target.mTeacherVideoWindow = null;
    target.mTeacherPlayView = null;
    target.mSelfContainerFl = null;
    target.mStudentPlayView = null;
    target.mSelfVideoWindow = null;
    target.mStudentScrollView = null;
    target.mTeacherAudioIv = null;
    target.mStudentAudioIv = null;
    target.mTeacherForbidVideoIv = null;
    target.mStudentForbidVideoIv = null;
    target.mTeacherLeaveRoomIv = null;
    target.mStudentLeaveRoomIv = null;
    target.mGoPlatformContainerRl = null;
    target.mFullScreenContainerFl = null;
    target.mShareScreenTipTv = null;
    target.mPPTContainer = null;
    target.mHandUpMask = null;
    target.mBigAnimBg = null;
    target.mBigAwardAnimIv = null;
    target.mNameTv = null;
    target.mTeacherNameTv = null;
    target.mScribbleAuthorizeIv = null;
    target.imgTeacherOffline = null;
    target.tvStudentCenter = null;
    target.tvTeacherCenter = null;
    target.mScrollStudentViewContainer = null;
    target.mPlatformHeadImageContainer = null;
  }
}
