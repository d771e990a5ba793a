/*
 * Hooks the close, refresh and help buttons of OtherClassHelpDialog to its handler methods. Each
 * found view is kept only so that unbind can remove its listener. No dialog fields are bound.
 * unbind resets target, so a second call throws IllegalStateException.
 */
package com.cytato.liveui.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.liveui.LiveUiResources;

public class OtherClassHelpDialog_ViewBinding implements Unbinder {
  private OtherClassHelpDialog target;

  private View closeView;

  private View freshenView;

  private View helpView;

  public OtherClassHelpDialog_ViewBinding(final OtherClassHelpDialog target, View source) {
    this.target = target;

    View view;
    // Throws, naming onIvCloseClicked, if source has no view with this id.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.iv_close, "method 'onIvCloseClicked'");
    closeView = view;
    // The debouncing listener drops repeat clicks that come before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.tv_btn_freshen, "method 'onTvBtnFreshenClicked'");
    freshenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvBtnFreshenClicked();
      }
    });
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.tv_btn_help, "method 'onTvBtnHelpClicked'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvBtnHelpClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // With no bound fields, clearing target and the three listeners is all the cleanup needed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    freshenView.setOnClickListener(null);
    freshenView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
