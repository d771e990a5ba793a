/*
 * Connects LargeClassSettingDialog's bound fields and click methods to its layout. The list and
 * the line title are only looked up and cast. The switch button is both stored and given a click
 * handler. The question, right and whole views only get click handlers. unbind clears the three
 * fields and the four listeners, and throws if it runs twice.
 */
package com.cytato.liveui.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.liveui.LiveUiResources;

public class LargeClassSettingDialog_ViewBinding implements Unbinder {
  private LargeClassSettingDialog target;

  private View switchBtnView;

  private View questionBtnView;

  private View rightView;

  private View wholeView;

  public LargeClassSettingDialog_ViewBinding(final LargeClassSettingDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step, and throws if the id is absent or the
    // view is not a RecyclerView.
    target.rvList = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.rv_list, "field 'rvList'", RecyclerView.class);
    // This view is both assigned to ivSwitchBtn and forwards clicks to onIvSwitchBtnClicked, so
    // the description names both.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.iv_switch_btn, "field 'ivSwitchBtn' and method 'onIvSwitchBtnClicked'");
    target.ivSwitchBtn = Utils.castView(view, LiveUiResources.IdRes.iv_switch_btn, "field 'ivSwitchBtn'", ImageView.class);
    switchBtnView = view;
    // Debounced, so one tap toggles the switch once even if the touch repeats quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvSwitchBtnClicked();
      }
    });
    target.tvSwitch = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.tv_switch, "field 'tvSwitch'", TextView.class);
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.tv_question_btn, "method 'onTvQuestionBtnClicked'");
    questionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvQuestionBtnClicked();
      }
    });
    // This listener is what makes the right panel consume its taps, even though onRlRightClicked
    // itself is empty.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.rl_right, "method 'onRlRightClicked'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRlRightClicked();
      }
    });
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.rl_whole, "method 'onRlWholeClicked'");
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
    LargeClassSettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything else is what makes a second unbind throw.
    this.target = null;

    target.rvList = null;
    target.ivSwitchBtn = null;
    target.tvSwitch = null;

    switchBtnView.setOnClickListener(null);
    switchBtnView = null;
    questionBtnView.setOnClickListener(null);
    questionBtnView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    wholeView.setOnClickListener(null);
    wholeView = null;
  }
}
