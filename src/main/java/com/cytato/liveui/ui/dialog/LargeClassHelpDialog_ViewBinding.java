/*
 * Attaches click handlers to a help dialog's close, refresh, switch and help buttons. None of
 * these views are assigned to fields of the dialog. The constructor keeps each found view only so
 * that unbind can detach its listener later, and unbind succeeds once.
 */
package com.cytato.liveui.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.liveui.LiveUiResources;

public class LargeClassHelpDialog_ViewBinding implements Unbinder {
  private LargeClassHelpDialog target;

  private View closeView;

  private View freshenView;

  private View switchView;

  private View helpView;

  public LargeClassHelpDialog_ViewBinding(final LargeClassHelpDialog target, View source) {
    this.target = target;

    View view;
    // Throws, quoting 'onIvCloseClicked', when source has no view with this id.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.iv_close, "method 'onIvCloseClicked'");
    closeView = view;
    // Debounced listener: clicks repeated before the first is handled are dropped, so
    // onIvCloseClicked runs once per tap.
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
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.tv_btn_switch, "method 'onTvBtnSwitchClicked'");
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvBtnSwitchClicked();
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
    // There are no dialog fields to clear, so unbind only resets target, which also makes a second
    // call throw, and then detaches the four listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    freshenView.setOnClickListener(null);
    freshenView = null;
    switchView.setOnClickListener(null);
    switchView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
