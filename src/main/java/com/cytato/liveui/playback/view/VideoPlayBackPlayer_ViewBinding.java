/*
 * Binds the playback player's views from a layout to its fields and wires the speed label's click,
 * then undoes both in unbind. The constructor runs with a root view that must contain every listed
 * id. A single later unbind clears the fields and the click listener so the views and the player
 * no longer reference each other.
 */
package com.cytato.liveui.playback.view;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.liveui.LiveUiResources;

public class VideoPlayBackPlayer_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; null here marks the bindings as already cleared.
   */
  private VideoPlayBackPlayer target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View playSeedView;

  public VideoPlayBackPlayer_ViewBinding(VideoPlayBackPlayer target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, so a layout missing any of these views fails here rather than later.
    target.mReplayVideoViewOld = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.replay_vedio_view_old, "field 'mReplayVideoViewOld'", TextureView.class);
    target.mReplayVideoViewNew = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.replay_vedio_view_new, "field 'mReplayVideoViewNew'", TextureView.class);
    target.mReplayBarLayout = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.replay_controlbar_layout_new, "field 'mReplayBarLayout'", LinearLayout.class);
    target.mReplayHintIv = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.fc_replay_hint_tv, "field 'mReplayHintIv'", TextView.class);
    target.mIvReplayStart = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.fc_replay_start_iv_new, "field 'mIvReplayStart'", ImageView.class);
    target.mTvReplayTime = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.fc_replay_time_tv_new, "field 'mTvReplayTime'", TextView.class);
    target.mReplayProcessSeekBar = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.replay_process_seekbar_new, "field 'mReplayProcessSeekBar'", SeekBar.class);
    target.mTvReplayTimeTotal = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.fc_replay_timetotal_tv_new, "field 'mTvReplayTimeTotal'", TextView.class);
    target.mTextViewSelectLines = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.play_back_line_new, "field 'mTextViewSelectLines'", TextView.class);
    target.mTeacherAndChatContainer = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.ll_teacher_and_chat, "field 'mTeacherAndChatContainer'", LinearLayout.class);
    // Looked up once and used both for the field and as the click source; the description names
    // both uses so an error message covers either.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.play_back_play_seed, "field 'mTvPlaySeed' and method 'setPlaySeed'");
    target.mTvPlaySeed = Utils.castView(view, LiveUiResources.IdRes.play_back_play_seed, "field 'mTvPlaySeed'", TextView.class);
    playSeedView = view;
    // The debouncing listener ignores repeat clicks delivered before it re-enables itself on the
    // main thread, so a burst of taps calls setPlaySeed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPlaySeed();
      }
    });
    target.mIvWaterMark = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.iv_water_mark, "field 'mIvWaterMark'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoPlayBackPlayer target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReplayVideoViewOld = null;
    target.mReplayVideoViewNew = null;
    target.mReplayBarLayout = null;
    target.mReplayHintIv = null;
    target.mIvReplayStart = null;
    target.mTvReplayTime = null;
    target.mReplayProcessSeekBar = null;
    target.mTvReplayTimeTotal = null;
    target.mTextViewSelectLines = null;
    target.mTeacherAndChatContainer = null;
    target.mTvPlaySeed = null;
    target.mIvWaterMark = null;

    // The listener captures the player, so it is removed here to drop that reference along with
    // the fields.
    playSeedView.setOnClickListener(null);
    playSeedView = null;
  }
}
