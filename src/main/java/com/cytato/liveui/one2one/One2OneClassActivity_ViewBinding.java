/*
 * Connects an activity's view fields to the views of its inflated layout by resource id, and sets
 * four click listeners that call activity methods. The constructor does all the lookups and
 * listener setup in one pass, so it must run after the layout holding these ids is in place.
 * unbind undoes both steps: it nulls every field it filled and detaches the four listeners. The
 * four private view fields exist only so unbind can find the views whose listeners it must remove.
 * The binding can be cleared once; a second unbind throws.
 */
package com.cytato.liveui.one2one;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.chat.ui.ChatView;
import com.cytato.liveui.R;
import com.cytato.liveui.view.ClassTitleBar;
import com.cytato.liveui.view.DiceView;
import com.cytato.liveui.view.HelpView;
import com.cytato.liveui.view.TimerView;

/**
 * 一对一互动直播课堂
 */
public class One2OneClassActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; unbind sets it to null, and that null marks the bindings
     * as already cleared.
     */
    private One2OneClassActivity target;

    /**
     * Kept only so unbind can detach this view's click listener; viewChatImage,
     * viewFullScreenSwitch and viewClose play the same role for their views.
     */
    private View viewRoot;

    private View viewChatImage;

    private View viewFullScreenSwitch;

    private View viewClose;

    /**
     * Each lookup searches under source; Utils.findRequiredView throws IllegalStateException with
     * the given description when an id is absent, and the cast helpers throw when the view has a
     * different type, so every id below must exist in the layout with a matching class.
     */
    public One2OneClassActivity_ViewBinding(One2OneClassActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the click method, so a missing root view
        // reports both uses in its error message.
        view = Utils.findRequiredView(source, R.id.cl_root, "field 'rootLayout' and method 'onRootClick'");
        target.rootLayout = Utils.castView(view, R.id.cl_root, "field 'rootLayout'", ConstraintLayout.class);
        viewRoot = view;
        // DebouncingOnClickListener drops rapid repeat clicks; the listener calls the
        // constructor's target argument, not this.target, so it keeps working until unbind removes
        // it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRootClick();
            }
        });
        target.flDocDoodleContainer = Utils.findRequiredViewAsType(source, R.id.fl_doc_doodle_container, "field 'flDocDoodleContainer'", FrameLayout.class);
        target.flTeacherVideo = Utils.findRequiredViewAsType(source, R.id.fl_teacher_video, "field 'flTeacherVideo'", FrameLayout.class);
        target.ivTeacherPlaceHolder = Utils.findRequiredViewAsType(source, R.id.iv_teacher_place_holder, "field 'ivTeacherPlaceHolder'", ImageView.class);
        target.ivTeacherAudio = Utils.findRequiredViewAsType(source, R.id.iv_teacher_audio, "field 'ivTeacherAudio'", ImageView.class);
        target.tvShareLabel = Utils.findRequiredViewAsType(source, R.id.tv_share_label, "field 'tvShareLabel'", TextView.class);
        target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
        target.flTeacherContainer = Utils.findRequiredViewAsType(source, R.id.fl_teacher_container, "field 'flTeacherContainer'", FrameLayout.class);
        target.flStudentVideo = Utils.findRequiredViewAsType(source, R.id.fl_student_video, "field 'flStudentVideo'", FrameLayout.class);
        target.ivStudentVideoPlaceHolder = Utils.findRequiredViewAsType(source, R.id.iv_student_video_placeholder, "field 'ivStudentVideoPlaceHolder'", ImageView.class);
        target.tvUpvote = Utils.findRequiredViewAsType(source, R.id.tv_upvote, "field 'tvUpvote'", TextView.class);
        target.ivAuthorize = Utils.findRequiredViewAsType(source, R.id.iv_authorize, "field 'ivAuthorize'", ImageView.class);
        target.ivStudentAudio = Utils.findRequiredViewAsType(source, R.id.iv_student_audio, "field 'ivStudentAudio'", ImageView.class);
        target.tvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tvStudentName'", TextView.class);
        target.ivAward = Utils.findRequiredViewAsType(source, R.id.iv_award, "field 'ivAward'", ImageView.class);
        target.flStudentContainer = Utils.findRequiredViewAsType(source, R.id.fl_student_container, "field 'flStudentContainer'", FrameLayout.class);
        target.flChatContainer = Utils.findRequiredViewAsType(source, R.id.fl_chat_container, "field 'flChatContainer'", FrameLayout.class);
        target.flScreenVideo = Utils.findRequiredViewAsType(source, R.id.fl_screen_video, "field 'flScreenVideo'", FrameLayout.class);
        target.flOnPlatformVideo = Utils.findRequiredViewAsType(source, R.id.fl_on_platform_video, "field 'flOnPlatformVideo'", FrameLayout.class);
        target.mDiceView = Utils.findRequiredViewAsType(source, R.id.dice_view, "field 'mDiceView'", DiceView.class);
        target.mTimerView = Utils.findRequiredViewAsType(source, R.id.timer_view, "field 'mTimerView'", TimerView.class);
        target.ivAwardStar = Utils.findRequiredViewAsType(source, R.id.iv_award_star, "field 'ivAwardStar'", ImageView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.layoutHelp = Utils.findRequiredViewAsType(source, R.id.layout_help, "field 'layoutHelp'", HelpView.class);
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", ClassTitleBar.class);
        view = Utils.findRequiredView(source, R.id.chat_iv, "field 'mChatImageBt' and method 'onChatInputClick'");
        target.mChatImageBt = Utils.castView(view, R.id.chat_iv, "field 'mChatImageBt'", ImageView.class);
        viewChatImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatInputClick();
            }
        });
        target.mChatMsgCount = Utils.findRequiredViewAsType(source, R.id.chat_message_count_tv, "field 'mChatMsgCount'", TextView.class);
        target.mChatViewContainer = Utils.findRequiredViewAsType(source, R.id.chat_view_container, "field 'mChatViewContainer'", FrameLayout.class);
        target.mChatView = Utils.findRequiredViewAsType(source, R.id.chat_webview, "field 'mChatView'", ChatView.class);
        target.mChatInputEt = Utils.findRequiredViewAsType(source, R.id.edit_text_chat, "field 'mChatInputEt'", EditText.class);
        target.mChatTakePhotoBt = Utils.findRequiredViewAsType(source, R.id.input_dialog_take_photo_bt, "field 'mChatTakePhotoBt'", ImageView.class);
        // Bound as a plain View with no cast, so any widget type may sit at this id.
        target.mChatSendBt = Utils.findRequiredView(source, R.id.text_btn_send, "field 'mChatSendBt'");
        target.tvClassTitle = Utils.findRequiredViewAsType(source, R.id.tv_class_title, "field 'tvClassTitle'", TextView.class);
        target.tvTeacherSmallName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_small_name, "field 'tvTeacherSmallName'", TextView.class);
        target.ivTeacherCamera = Utils.findRequiredViewAsType(source, R.id.iv_teacher_camera, "field 'ivTeacherCamera'", ImageView.class);
        target.ivStudentCamera = Utils.findRequiredViewAsType(source, R.id.iv_student_camera, "field 'ivStudentCamera'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.one2one_full_screen_switch_iv, "field 'mFullScreenSwitchIv' and method 'onFullScreenSwitchClick'");
        // Stored uncast, like the send button, so the field accepts any view type at this id.
        target.mFullScreenSwitchIv = view;
        viewFullScreenSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFullScreenSwitchClick();
            }
        });
        target.mContentRootView = Utils.findRequiredView(source, R.id.content_root, "field 'mContentRootView'");
        // The close button is bound to a click method only and has no activity field, so viewClose
        // is the sole reference to it.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Must run at most once; it releases the activity's view references so the views can be
     * collected along with the layout.
     */
    @Override
    public void unbind() {
        One2OneClassActivity target = this.target;
        // A second call finds target null and throws here instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field resets makes any later unbind hit the check above.
        this.target = null;

        target.rootLayout = null;
        target.flDocDoodleContainer = null;
        target.flTeacherVideo = null;
        target.ivTeacherPlaceHolder = null;
        target.ivTeacherAudio = null;
        target.tvShareLabel = null;
        target.tvTeacherName = null;
        target.flTeacherContainer = null;
        target.flStudentVideo = null;
        target.ivStudentVideoPlaceHolder = null;
        target.tvUpvote = null;
        target.ivAuthorize = null;
        target.ivStudentAudio = null;
        target.tvStudentName = null;
        target.ivAward = null;
        target.flStudentContainer = null;
        target.flChatContainer = null;
        target.flScreenVideo = null;
        target.flOnPlatformVideo = null;
        target.mDiceView = null;
        target.mTimerView = null;
        target.ivAwardStar = null;
        target.drawerLayout = null;
        target.layoutHelp = null;
        target.layoutTitle = null;
        target.mChatImageBt = null;
        target.mChatMsgCount = null;
        target.mChatViewContainer = null;
        target.mChatView = null;
        target.mChatInputEt = null;
        target.mChatTakePhotoBt = null;
        target.mChatSendBt = null;
        target.tvClassTitle = null;
        target.tvTeacherSmallName = null;
        target.ivTeacherCamera = null;
        target.ivStudentCamera = null;
        target.mFullScreenSwitchIv = null;
        target.mContentRootView = null;

        // Removing listeners stops the views from calling back into the activity after unbinding;
        // each view field is nulled right after its listener is removed.
        viewRoot.setOnClickListener(null);
        viewRoot = null;
        viewChatImage.setOnClickListener(null);
        viewChatImage = null;
        viewFullScreenSwitch.setOnClickListener(null);
        viewFullScreenSwitch = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
