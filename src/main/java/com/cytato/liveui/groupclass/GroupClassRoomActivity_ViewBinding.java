/*
 * Binds the views of a GroupClassRoomActivity layout to the activity's fields and wires three
 * click handlers, then undoes both in unbind. The constructor looks up each view by id in the
 * source view with Butter Knife's Utils helpers, which throw when a required view is missing or
 * has the wrong type, and assigns the result straight into the target's fields. The three
 * clickable views are also kept in this object's own fields so unbind can detach their listeners.
 * unbind may run only once: it clears the target first, so a second call throws
 * IllegalStateException.
 */
package com.cytato.liveui.groupclass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.chat.ui.ChatView;
import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.groupclass.widget.GroupHandUpView;
import com.cytato.liveui.groupclass.widget.GroupTopWindowArea;
import com.cytato.liveui.interaction.InteractionWebView;
import com.cytato.liveui.view.ClassTitleBar;
import com.cytato.liveui.view.DiceView;
import com.cytato.liveui.view.GroupClassOnlineTestView;
import com.cytato.liveui.view.HelpView;
import com.cytato.liveui.view.NewDragViewLimit;
import com.cytato.liveui.view.ResponderView;
import com.cytato.liveui.view.TimerView;

public class GroupClassRoomActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields get filled; unbind sets it to null, and that null is how a repeated
     * unbind is detected.
     */
    private GroupClassRoomActivity target;

    /**
     * These three are kept only so unbind can remove the listener set on each; the activity's own
     * field for the same view is cleared separately.
     */
    private View teacherGoneView;
    private View showTeacherVideoView;
    private View fullScreenSwitchView;

    /**
     * Lookups run in the order written, so if a required view is missing from source the exception
     * stops binding there, and fields assigned earlier keep their views.
     */
    public GroupClassRoomActivity_ViewBinding(final GroupClassRoomActivity target, View source) {
        this.target = target;

        // Each description string is used only in the exception message that names the field which
        // failed to bind.
        target.mRootView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_container, "field 'mRootView'", ViewGroup.class);
        target.mLayoutPPTRootView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_container_in, "field 'mLayoutPPTRootView'", ConstraintLayout.class);
        target.mPPTContainer = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_ppt_fragment_container, "field 'mPPTContainer'", FrameLayout.class);
        target.mRtmpView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_full_screen_rtmp_view, "field 'mRtmpView'", FrameLayout.class);
        target.mIvRtmpBg = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_full_screen_rtmp_iv, "field 'mIvRtmpBg'", ImageView.class);
        target.mFullScreenArea = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_go_platform_full_screen_fl, "field 'mFullScreenArea'", FrameLayout.class);
        target.mGoPlatformContainerRl = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_go_platform_stream_container, "field 'mGoPlatformContainerRl'", ViewGroup.class);
        target.mFLTeacherVideoArea = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_teacher_fl_teacher_local_video_area, "field 'mFLTeacherVideoArea'", FrameLayout.class);
        target.mDragView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_teacher_moveview_teacher_local_video_area, "field 'mDragView'", NewDragViewLimit.class);
        target.mFLTeacherVideoParent = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_teacher_fl_moveview_teacher, "field 'mFLTeacherVideoParent'", FrameLayout.class);
        target.mFLTeacherVideo = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_teacher_fl_teacher_video, "field 'mFLTeacherVideo'", FrameLayout.class);
        target.mIvTeacherBg = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_teacher_iv_bg, "field 'mIvTeacherBg'", ImageView.class);
        target.mTvTeacherBg = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_teacher_tv_bg, "field 'mTvTeacherBg'", TextView.class);
        target.mIvTeacherName = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_teacher_tv_name, "field 'mIvTeacherName'", TextView.class);
        // view is reused for every view that also gets a click handler: it is found untyped first,
        // so a missing-view message can name both the field and the method, and then cast.
        View view;
        view = Utils.findRequiredView(source, LiveUiResources.IdRes.group_class_teacher_iv_gone, "field 'mIvTeacherGone' and method 'goneTeacherArea'");
        // castView throws if the found view is not an ImageView, so a wrong layout type fails here
        // rather than at first use.
        target.mIvTeacherGone = Utils.castView(view, LiveUiResources.IdRes.group_class_teacher_iv_gone, "field 'mIvTeacherGone'", ImageView.class);
        teacherGoneView = view;
        // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main
        // thread runs, so a fast double tap calls goneTeacherArea once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Calls through the final constructor parameter, not this.target, so the handler
                // still reaches the activity after unbind clears the field; that is why unbind
                // also removes the listener.
                target.goneTeacherArea();
            }
        });
        target.mIvTeacherOffline = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_teacher_img_user_offline, "field 'mIvTeacherOffline'", ImageView.class);
        target.mOnlineTestView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_online_test_view, "field 'mOnlineTestView'", GroupClassOnlineTestView.class);
        target.mDiceView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_item_dice, "field 'mDiceView'", DiceView.class);
        target.mResponderTv = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_responder_tv, "field 'mResponderTv'", ResponderView.class);
        target.mTimerView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_item_timer, "field 'mTimerView'", TimerView.class);
        target.mTopWindowAreaRl = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_top_window_layout, "field 'mTopWindowAreaRl'", GroupTopWindowArea.class);
        // Same untyped-find, cast, keep and debounce steps as above, here routing clicks to
        // showTeacherArea.
        view = Utils.findRequiredView(source, LiveUiResources.IdRes.group_class_iv_teacher_video_show, "field 'mIvShowTeacherVideo' and method 'showTeacherArea'");
        target.mIvShowTeacherVideo = Utils.castView(view, LiveUiResources.IdRes.group_class_iv_teacher_video_show, "field 'mIvShowTeacherVideo'", ImageView.class);
        showTeacherVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showTeacherArea();
            }
        });
        target.mIvRanking = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_iv_ranking, "field 'mIvRanking'", ImageView.class);
        target.mHandUpView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_hand_up_container_ll, "field 'mHandUpView'", GroupHandUpView.class);
        target.mIvChat = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_classt_iv_chat, "field 'mIvChat'", ImageView.class);
        target.mIvClose = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.iv_close, "field 'mIvClose'", ImageView.class);
        // Third clickable view, routed to fullScreenSwitch; it is kept in fullScreenSwitchView so
        // unbind can detach it.
        view = Utils.findRequiredView(source, LiveUiResources.IdRes.group_class_iv_full_screen_switch, "field 'mIvFullScreenSwitch' and method 'fullScreenSwitch'");
        target.mIvFullScreenSwitch = Utils.castView(view, LiveUiResources.IdRes.group_class_iv_full_screen_switch, "field 'mIvFullScreenSwitch'", ImageView.class);
        fullScreenSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fullScreenSwitch();
            }
        });
        target.mTvChatMsgCount = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_tv_chat_message_count, "field 'mTvChatMsgCount'", TextView.class);
        target.mFLChatViewContainer = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_chat_view_container, "field 'mFLChatViewContainer'", FrameLayout.class);
        target.mChatView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.chat_webview, "field 'mChatView'", ChatView.class);
        target.mChatInputEt = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.edit_text_chat, "field 'mChatInputEt'", EditText.class);
        target.mChatTakePhotoBt = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.input_dialog_take_photo_bt, "field 'mChatTakePhotoBt'", ImageView.class);
        // Bound as a plain View with no type check, so any view type under this id is accepted.
        target.mChatSendBt = Utils.findRequiredView(source, LiveUiResources.IdRes.text_btn_send, "field 'mChatSendBt'");
        target.mTitleBar = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_layout_title, "field 'mTitleBar'", ClassTitleBar.class);
        target.mHelpView = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_layout_help, "field 'mHelpView'", HelpView.class);
        target.mFLChangeServiceBg = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_change_stream_service, "field 'mFLChangeServiceBg'", FrameLayout.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.group_class_tv_tip, "field 'mTvTip'", TextView.class);
        target.rankContainer = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.rank_container, "field 'rankContainer'", ConstraintLayout.class);
        target.mWebViewRank = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.web_view_rank, "field 'mWebViewRank'", WcrWebView.class);
        target.mWebViewInteraction = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.web_view_interaction, "field 'mWebViewInteraction'", InteractionWebView.class);
        // Also a plain View with no cast, unlike the typed interaction web view bound just above.
        target.mWebViewInteractionParent = Utils.findRequiredView(source, LiveUiResources.IdRes.group_class_view_interaction_layout_all, "field 'mWebViewInteractionParent'");
    }

    /**
     * Copies target into a local before clearing the field, so the nulling below still reaches the
     * activity.
     */
    @Override
    public void unbind() {
        GroupClassRoomActivity target = this.target;
        // A null target means unbind already ran on this object.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are reset, so a second call fails fast even if a later step
        // throws.
        this.target = null;

        // Nulls every field the constructor set, so the activity stops referencing the views;
        // activity code that reads them after unbind gets null.
        target.mRootView = null;
        target.mLayoutPPTRootView = null;
        target.mPPTContainer = null;
        target.mRtmpView = null;
        target.mIvRtmpBg = null;
        target.mFullScreenArea = null;
        target.mGoPlatformContainerRl = null;
        target.mFLTeacherVideoArea = null;
        target.mDragView = null;
        target.mFLTeacherVideoParent = null;
        target.mFLTeacherVideo = null;
        target.mIvTeacherBg = null;
        target.mTvTeacherBg = null;
        target.mIvTeacherName = null;
        target.mIvTeacherGone = null;
        target.mIvTeacherOffline = null;
        target.mOnlineTestView = null;
        target.mDiceView = null;
        target.mResponderTv = null;
        target.mTimerView = null;
        target.mTopWindowAreaRl = null;
        target.mIvShowTeacherVideo = null;
        target.mIvRanking = null;
        target.mHandUpView = null;
        target.mIvChat = null;
        target.mIvClose = null;
        target.mIvFullScreenSwitch = null;
        target.mTvChatMsgCount = null;
        target.mFLChatViewContainer = null;
        target.mChatView = null;
        target.mChatInputEt = null;
        target.mChatTakePhotoBt = null;
        target.mChatSendBt = null;
        target.mTitleBar = null;
        target.mHelpView = null;
        target.mFLChangeServiceBg = null;
        target.mTvTip = null;
        target.rankContainer = null;
        target.mWebViewRank = null;
        target.mWebViewInteraction = null;
        target.mWebViewInteractionParent = null;

        // The anonymous handlers hold the activity, so removing them stops a view that outlives
        // the activity from keeping it reachable or sending clicks into it.
        teacherGoneView.setOnClickListener(null);
        teacherGoneView = null;
        showTeacherVideoView.setOnClickListener(null);
        showTeacherVideoView = null;
        fullScreenSwitchView.setOnClickListener(null);
        fullScreenSwitchView = null;
    }
}
