/*
 * Fills the four view fields of CustomScrollView from the source view by id and clears them again
 * on unbind; no click listeners are set.
 */
package com.cytato.liveui.smallclass.widget;

import android.view.View;

import android.view.ViewGroup;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.cytato.liveui.LiveUiResources;

/**
 * Binds the views and clicks of CustomScrollView, as ButterKnife does for its annotations.
 */
public class CustomScrollView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here makes a second unbind throw.
   */
  private CustomScrollView target;


  public CustomScrollView_ViewBinding(final CustomScrollView target, View source) {
    this.target = target;

    // Ids come from LiveUiResources; each lookup throws, naming the field, if the view is missing
    // or of the wrong type.
    target.mSlideLeftIv = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.slide_left_iv, "field 'mSlideLeftIv'", ImageView.class);
    target.mSlideRightIv = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.slide_right_iv, "field 'mSlideRightIv'", ImageView.class);
    target.mScrollStudentViewContainer = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.student_video_container, "field 'mScrollStudentViewContainer'", ViewGroup.class);
    target.mPlatformHeadImageContainer = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.go_platform_person_container_ll, "field 'mPlatformHeadImageContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mSlideLeftIv = null;
    target.mSlideRightIv = null;
    target.mScrollStudentViewContainer = null;
    target.mPlatformHeadImageContainer = null;
    target = null;
  }
}
