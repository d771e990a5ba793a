/*
 * Binds the small-class screen's views to the activity's fields and attaches three debounced click
 * handlers: full-screen switch, group rank and close. Unbind reverses all of it. The constructor
 * looks up every id in source and fails at once if one is missing or of the wrong type, so the
 * layout must provide all of them. Views that carry a click handler are also kept in this object's
 * own fields, because unbind needs them to remove the listeners after the activity's fields are
 * nulled.
 */
package com.cytato.liveui.smallclass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.chat.ui.ChatView;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.interaction.InteractionWebView;
import com.cytato.liveui.smallclass.widget.HandUpView;
import com.cytato.liveui.smallclass.widget.TopWindowArea;
import com.cytato.liveui.ui.dialog.SmallClassGroupRankPage;
import com.cytato.liveui.view.ClassTitleBar;
import com.cytato.liveui.view.DiceView;
import com.cytato.liveui.view.HelpView;
import com.cytato.liveui.view.ResponderView;
import com.cytato.liveui.view.SmallClassOnlineTestView;
import com.cytato.liveui.view.TimerView;

public class SmallClassActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks it to reject a second call.
   */
  private SmallClassActivity target;

  /**
   * These three hold the clickable views only for unbind; each is set in the constructor when its
   * listener is attached.
   */
  private View fullScreenSwitchView;

  private View groupRankView;

  private View closeView;

  /**
   * Lookups run in a fixed order and stop at the first missing view, so a layout error leaves the
   * fields after it unset.
   */
  public SmallClassActivity_ViewBinding(SmallClassActivity target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.container, "field 'mRootView'", ViewGroup.class);
    target.mTopWindowAreaRl = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.top_window_layout, "field 'mTopWindowAreaRl'", TopWindowArea.class);
    target.mPPTContainer = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.ppt_fragment_container, "field 'mPPTContainer'", FrameLayout.class);
    target.mDiceView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.item_dice, "field 'mDiceView'", DiceView.class);
    target.mTimerView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.item_timer, "field 'mTimerView'", TimerView.class);
    target.mResponderTv = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.responder_tv, "field 'mResponderTv'", ResponderView.class);
    target.mOnlineTestView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.online_test_view, "field 'mOnlineTestView'", SmallClassOnlineTestView.class);
    target.mHandUpView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.hand_up_container_ll, "field 'mHandUpView'", HandUpView.class);
    target.mChatImageBt = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.chat_iv, "field 'mChatImageBt'", ImageView.class);
    target.mChatMsgCount = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.chat_message_count_tv, "field 'mChatMsgCount'", TextView.class);
    target.mChatViewContainer = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.chat_view_container, "field 'mChatViewContainer'", FrameLayout.class);
    target.mChatView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.chat_webview, "field 'mChatView'", ChatView.class);
    target.mChatInputEt = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.edit_text_chat, "field 'mChatInputEt'", EditText.class);
    target.mChatTakePhotoBt = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.input_dialog_take_photo_bt, "field 'mChatTakePhotoBt'", ImageView.class);
    // Looked up without a type check, so any view class satisfies this id; the same holds for
    // mWebViewInteractionParent.
    target.mChatSendBt = Utils.findRequiredView(source, LiveUiResources.IdRes.text_btn_send, "field 'mChatSendBt'");
    target.mTitleBar = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.layout_title, "field 'mTitleBar'", ClassTitleBar.class);
    target.mHelpView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.layout_help, "field 'mHelpView'", HelpView.class);
    target.mChangeServiceBg = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.change_stream_service, "field 'mChangeServiceBg'", FrameLayout.class);
    target.mWebViewInteraction = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.web_view_interaction, "field 'mWebViewInteraction'", InteractionWebView.class);
    target.mWebViewInteractionParent = Utils.findRequiredView(source, LiveUiResources.IdRes.view_interaction_layout_all, "field 'mWebViewInteractionParent'");
    // The full-screen switch is stored as a plain View in the activity field and also given the
    // click handler; the message names both so a missing view is reported against either use.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.smallclass_full_screen_switch_iv, "field 'mFullScreenSwitchIv' and method 'onFullScreenSwitchClick'");
    target.mFullScreenSwitchIv = view;
    fullScreenSwitchView = view;
    // Debounced, so a burst of taps reaches onFullScreenSwitchClick once; the other two handlers
    // behave the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFullScreenSwitchClick();
      }
    });
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.group_rank_iv, "field 'mGroupRankIv' and method 'onGroupIvClick'");
    target.mGroupRankIv = view;
    groupRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupIvClick();
      }
    });
    target.mGroupPage = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_rank_page, "field 'mGroupPage'", SmallClassGroupRankPage.class);
    // The close button has no activity field; it is bound only for its click, so closeView is its
    // sole reference here.
    view = Utils.findRequiredView(source, LiveUiResources.IdRes.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SmallClassActivity target = this.target;
    // Throws on a second call, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, including the clickable ones, so the activity keeps no view
    // references from this binding; the close button had no field to clear.
    target.mRootView = null;
    target.mTopWindowAreaRl = null;
    target.mPPTContainer = null;
    target.mDiceView = null;
    target.mTimerView = null;
    target.mResponderTv = null;
    target.mOnlineTestView = null;
    target.mHandUpView = null;
    target.mChatImageBt = null;
    target.mChatMsgCount = null;
    target.mChatViewContainer = null;
    target.mChatView = null;
    target.mChatInputEt = null;
    target.mChatTakePhotoBt = null;
    target.mChatSendBt = null;
    target.mTitleBar = null;
    target.mHelpView = null;
    target.mChangeServiceBg = null;
    target.mWebViewInteraction = null;
    target.mWebViewInteractionParent = null;
    target.mFullScreenSwitchIv = null;
    target.mGroupRankIv = null;
    target.mGroupPage = null;

    // Listeners are removed through this object's own copies, since each anonymous listener holds
    // the activity and would otherwise keep it reachable from the views.
    fullScreenSwitchView.setOnClickListener(null);
    fullScreenSwitchView = null;
    groupRankView.setOnClickListener(null);
    groupRankView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
