/*
 * Binds six views of the group-class setting dialog to its click handlers, and assigns four of
 * them to the dialog's fields. The constructor handles the ids in a fixed order and keeps each
 * found view so unbind can reach it. The last two views, the right panel and the whole area, only
 * get listeners and are not stored in the dialog. unbind nulls the four dialog fields, then
 * detaches every listener and drops its reference. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.cytato.liveui.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.liveui.LiveUiResources;

public class GroupClassSettingDialog_ViewBinding implements Unbinder {
  private GroupClassSettingDialog target;

  private View otherAudioView;

  private View myVideoView;

  private View myAudioView;

  private View helpView;

  private View rightView;

  private View wholeView;

  public GroupClassSettingDialog_ViewBinding(final GroupClassSettingDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when source lacks the id, quoting the field and method names in
    // the message.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.liveui_group_class_setting_iv_other_audio, "field 'mIvOtherAudio' and method 'onOtherAudioClick'");
    target.mIvOtherAudio = Utils.castView(view, LiveUiResources.IdRes.liveui_group_class_setting_iv_other_audio, "field 'mIvOtherAudio'", ImageView.class);
    otherAudioView = view;
    // Debounced, so a rapid double tap on the other-audio icon calls onOtherAudioClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherAudioClick();
      }
    });
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.liveui_group_class_setting_iv_my_video, "field 'mIvMyVideo' and method 'onMyVideoClick'");
    target.mIvMyVideo = Utils.castView(view, LiveUiResources.IdRes.liveui_group_class_setting_iv_my_video, "field 'mIvMyVideo'", ImageView.class);
    myVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyVideoClick();
      }
    });
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.liveui_group_class_setting_iv_my_audio, "field 'mIvMyAudio' and method 'onMyAudioClick'");
    target.mIvMyAudio = Utils.castView(view, LiveUiResources.IdRes.liveui_group_class_setting_iv_my_audio, "field 'mIvMyAudio'", ImageView.class);
    myAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyAudioClick();
      }
    });
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.liveui_group_class_setting_iv_help, "field 'mLLHelp' and method 'onHelpClicked'");
    // castView throws, naming 'mLLHelp', if the view under this id is not a LinearLayout.
    target.mLLHelp = Utils.castView(view, LiveUiResources.IdRes.liveui_group_class_setting_iv_help, "field 'mLLHelp'", LinearLayout.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClicked();
      }
    });
    // No field is assigned here; only the click handler is bound, so the dialog holds no reference
    // to this view.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.liveui_group_class_setting_ll_right, "method 'onRlRightClicked'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRlRightClicked();
      }
    });
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.liveui_group_class_setting_rl_whole, "method 'onRlWholeClicked'");
    wholeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRlWholeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GroupClassSettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Reading the field into a local and nulling it before any cleanup is what makes a second
    // unbind throw.
    this.target = null;

    target.mIvOtherAudio = null;
    target.mIvMyVideo = null;
    target.mIvMyAudio = null;
    target.mLLHelp = null;

    // Setting listeners to null stops these views from holding the handlers, each of which refers
    // to the dialog.
    otherAudioView.setOnClickListener(null);
    otherAudioView = null;
    myVideoView.setOnClickListener(null);
    myVideoView = null;
    myAudioView.setOnClickListener(null);
    myAudioView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    wholeView.setOnClickListener(null);
    wholeView = null;
  }
}
