/*
 * Connects the replay screen's fields to views in its inflated layout: the course-prepare overlay
 * with its replay image and hint, the drawer, the help view, the replay player, the title bar and
 * the line-switch text. unbind nulls each of those eight fields and then the target.
 */
package com.cytato.liveui.playback;

import android.view.View;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.cytato.liveui.R;
import com.cytato.liveui.playback.view.VideoPlayBackPlayer;
import com.cytato.liveui.view.HelpView;
import com.cytato.liveui.view.PlayBackClassTitleBar;

/**
 * Binds the views and clicks of VideoPlayBackActivity, as ButterKnife does for its annotations.
 */
public class VideoPlayBackActivity_ViewBinding implements Unbinder {
  private VideoPlayBackActivity target;


  /**
   * source is the activity's root view. Every lookup here is required, so a layout missing any of
   * these ids fails the binding at once rather than leaving a null field.
   */
  public VideoPlayBackActivity_ViewBinding(final VideoPlayBackActivity target, View source) {
    this.target = target;

    target.mCoursePrepareLayout = Utils.findRequiredViewAsType(source, R.id.course_prepare_layout, "field 'mCoursePrepareLayout'", FrameLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.onetoone_drawerlayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mHelpView = Utils.findRequiredViewAsType(source, R.id.help_view, "field 'mHelpView'", HelpView.class);
    target.mPrepareReplayIv = Utils.findRequiredViewAsType(source, R.id.prepare_replay_iv, "field 'mPrepareReplayIv'", ImageView.class);
    target.mPrepareHintTv = Utils.findRequiredViewAsType(source, R.id.prepare_hint_tv, "field 'mPrepareHintTv'", TextView.class);
    // The view with this id must be a VideoPlayBackPlayer; a plain view with the same id fails the
    // cast check inside findRequiredViewAsType.
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.wcr_player, "field 'mPlayer'", VideoPlayBackPlayer.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.liveplay_title_bar, "field 'mTitleBar'", PlayBackClassTitleBar.class);
    target.tvSwitchLine = Utils.findRequiredViewAsType(source, R.id.tv_switch_line, "field 'tvSwitchLine'", TextView.class);
  }

  @Override
  public void unbind() {
    // Binding is one-shot: after unbind the target reference is null, and a repeated call throws
    // instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mCoursePrepareLayout = null;
    target.mDrawerLayout = null;
    target.mHelpView = null;
    target.mPrepareReplayIv = null;
    target.mPrepareHintTv = null;
    target.mPlayer = null;
    target.mTitleBar = null;
    target.tvSwitchLine = null;
    // Dropping the reference lets the finished activity be collected even if this binder object
    // lives on.
    target = null;
  }
}
