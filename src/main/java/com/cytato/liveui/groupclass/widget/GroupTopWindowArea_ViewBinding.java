/*
 * Fills seven view fields of the group-class top window area from the inflated view: the student's
 * own video frame, the big-award animation views, the group's name and reward count, the
 * information box and the other students' scroll row. unbind nulls the same seven fields and then
 * drops the target.
 */
package com.cytato.liveui.groupclass.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.cytato.liveui.R2;

/**
 * Binds the views of GroupTopWindowArea, as ButterKnife does for its annotations.
 */
public class GroupTopWindowArea_ViewBinding implements Unbinder {
  private GroupTopWindowArea target;

  public GroupTopWindowArea_ViewBinding(final GroupTopWindowArea target, View source) {
    // Kept so that unbind can reach the fields; it is nulled at the end of unbind, and that null
    // is how a second call is detected.
    this.target = target;

    target.mFLMyselfView = Utils.findRequiredViewAsType(source, R2.id.group_student_video_view, "field 'mFLMyselfView'", FrameLayout.class);
    target.mBigAnimBg = Utils.findRequiredViewAsType(source, R2.id.group_big_award_anim_bg, "field 'mBigAnimBg'", View.class);
    target.mBigAwardAnimIv = Utils.findRequiredViewAsType(source, R2.id.group_big_award_anim_iv, "field 'mBigAwardAnimIv'", ImageView.class);
    target.mTvGroupRewardCount = Utils.findRequiredViewAsType(source, R2.id.group_reward_count_tv, "field 'mTvGroupRewardCount'", TextView.class);
    target.mTvGroupName = Utils.findRequiredViewAsType(source, R2.id.group_information_title_tv, "field 'mTvGroupName'", TextView.class);
    // These two lookups are typed as the group widgets themselves, so the layout must declare
    // these ids with GroupInformationWindow and GroupCustomScrollView, or the cast check throws.
    target.mLLGroupInformation = Utils.findRequiredViewAsType(source, R2.id.group_top_window_information_ll, "field 'mLLGroupInformation'", GroupInformationWindow.class);
    target.mScrollViewOtherStudent = Utils.findRequiredViewAsType(source, R2.id.group_other_student_horizontalScroll, "field 'mScrollViewOtherStudent'", GroupCustomScrollView.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of clearing again, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mFLMyselfView = null;
    target.mBigAnimBg = null;
    target.mBigAwardAnimIv = null;
    target.mTvGroupRewardCount = null;
    target.mTvGroupName = null;
    target.mLLGroupInformation = null;
    target.mScrollViewOtherStudent = null;
    target = null;
  }
}
