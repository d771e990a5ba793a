/*
 * Binds ClassTitleBar with ButterKnife. The constructor looks up each annotated view by id,
 * assigns it to the matching field and attaches debouncing click listeners that call the bar's
 * back, setting and refresh handlers. unbind reverses this once, clearing the fields and the
 * listeners.
 */
package com.cytato.liveui.view;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.liveui.R;

public class ClassTitleBar_ViewBinding implements Unbinder {
  private ClassTitleBar target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View viewTitleIvBack;

  private View viewTitleIvSetting;

  private View viewTitleIvRefresh;

  /**
   * Uses the bar itself as the root to search for views.
   */
  public ClassTitleBar_ViewBinding(ClassTitleBar target) {
    this(target, target);
  }

  public ClassTitleBar_ViewBinding(final ClassTitleBar target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so
    // the layout and the field annotations must match.
    view = Utils.findRequiredView(source, R.id.title_iv_back, "field 'ivBack' and method 'onBackClick'");
    target.ivBack = Utils.castView(view, R.id.title_iv_back, "field 'ivBack'", ImageView.class);
    viewTitleIvBack = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap calls
    // onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    // Views without handlers are looked up and cast in one step.
    target.tvClassTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_class_title_name, "field 'tvClassTitle'", TextView.class);
    target.layoutTime = Utils.findRequiredViewAsType(source, R.id.title_layout_timer, "field 'layoutTime'", LinearLayout.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.title_tv_timer, "field 'tvTimer'", Chronometer.class);
    target.ivNetwork = Utils.findRequiredViewAsType(source, R.id.title_iv_network, "field 'ivNetwork'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.title_iv_setting, "field 'ivSetting' and method 'onSettingClick'");
    target.ivSetting = Utils.castView(view, R.id.title_iv_setting, "field 'ivSetting'", ImageView.class);
    viewTitleIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_iv_refresh, "field 'ivRefresh' and method 'onRefreshClick'");
    target.ivRefresh = Utils.castView(view, R.id.title_iv_refresh, "field 'ivRefresh'", ImageView.class);
    viewTitleIvRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefreshClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ClassTitleBar target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvClassTitle = null;
    target.layoutTime = null;
    target.tvTimer = null;
    target.ivNetwork = null;
    target.ivSetting = null;
    target.ivRefresh = null;

    // Detaching the listeners stops these views from calling back into a released bar.
    viewTitleIvBack.setOnClickListener(null);
    viewTitleIvBack = null;
    viewTitleIvSetting.setOnClickListener(null);
    viewTitleIvSetting = null;
    viewTitleIvRefresh.setOnClickListener(null);
    viewTitleIvRefresh = null;
  }
}
