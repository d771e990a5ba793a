/*
 * Looks up the other-students container in the inflated view and stores it in the scroll view's
 * field; unbind clears that field, and it can run only once.
 */
package com.cytato.liveui.groupclass.widget;

import android.view.View;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.cytato.liveui.R2;

/**
 * Binds the views of GroupCustomScrollView, as ButterKnife does for its annotations.
 */
public class GroupCustomScrollView_ViewBinding implements Unbinder {
  private GroupCustomScrollView target;

  public GroupCustomScrollView_ViewBinding(final GroupCustomScrollView target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws an IllegalStateException naming the field when
    // the id is not in the layout or the view found is not a LinearLayout.
    target.mLLOtherStudent = Utils.findRequiredViewAsType(source, R2.id.group_student_video_container, "field 'mLLOtherStudent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mLLOtherStudent = null;
    target = null;
  }
}
