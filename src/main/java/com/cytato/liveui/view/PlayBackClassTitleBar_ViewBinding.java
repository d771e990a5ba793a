/*
 * Binds a PlayBackClassTitleBar to its four views, found by id under a source view, and routes
 * clicks on the back and help images to the target's onBackClick and onHelp methods. The
 * constructor fills the target's fields and keeps the two clickable views so that unbind can
 * detach their listeners. unbind clears every reference it set and may run only once.
 */
package com.cytato.liveui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.liveui.LiveUiResources;

public class PlayBackClassTitleBar_ViewBinding implements Unbinder {
  private PlayBackClassTitleBar target;

  /**
   * Kept so unbind can remove the click listener; after unbind the target's ivBack field is
   * already null.
   */
  private View ivBackView;

  private View ivHelpviewView;

  public PlayBackClassTitleBar_ViewBinding(PlayBackClassTitleBar target) {
    // The target is also the root view, so its own children are searched for each id.
    this(target, target);
  }

  public PlayBackClassTitleBar_ViewBinding(final PlayBackClassTitleBar target,
      View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message when no view with this id exists
    // under source.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.iv_back, "field 'ivBack' and method 'onBackClick'");
    target.ivBack = Utils.castView(view, LiveUiResources.IdRes.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a
    // double tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    target.tvClassTime = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.tv_class_time, "field 'tvClassTime'", TextView.class);
    target.tvClassTitle = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.tv_class_title, "field 'tvClassTitle'", TextView.class);
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.iv_helpview, "field 'ivHelpview' and method 'onHelp'");
    target.ivHelpview = Utils.castView(view, LiveUiResources.IdRes.iv_helpview, "field 'ivHelpview'", ImageView.class);
    ivHelpviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelp(v);
      }
    });
  }

  @Override
  public void unbind() {
    PlayBackClassTitleBar target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvClassTime = null;
    target.tvClassTitle = null;
    target.ivHelpview = null;

    // The anonymous listeners capture the final target, so removing them stops these views from
    // keeping the title bar reachable after unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivHelpviewView.setOnClickListener(null);
    ivHelpviewView = null;
  }
}
