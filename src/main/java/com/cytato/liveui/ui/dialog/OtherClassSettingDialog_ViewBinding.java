/*
 * Connects OtherClassSettingDialog to its layout. The constructor finds each required view in the
 * inflated root, stores it in the dialog's fields, and attaches click listeners that forward to
 * the dialog's handler methods. The clickable views are kept here so that unbind can later detach
 * their listeners and clear the dialog's fields. unbind may run only once per binding.
 */
package com.cytato.liveui.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytato.liveui.LiveUiResources;

public class OtherClassSettingDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    private OtherClassSettingDialog target;

    private View videoChatSwitchView;
    private View cameraSwitchView;
    private View audioSwitchView;
    private View rlRightView;
    private View rlWholeView;
    private View questionBtnView;

    public OtherClassSettingDialog_ViewBinding(final OtherClassSettingDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error if the id is absent from the layout; the text names
        // the field and the method that need it, for that error message.
        view = Utils.findRequiredView(source, LiveUiResources.IdRes.iv_video_chat_switch_btn, "field 'ivVideoChatSwitchBtn' and method 'onIvVideoChatSwitchBtnClicked'");
        // castView checks that the found view is an ImageView before it is assigned to the
        // dialog's field.
        target.ivVideoChatSwitchBtn = Utils.castView(view, LiveUiResources.IdRes.iv_video_chat_switch_btn, "field 'ivVideoChatSwitchBtn'", ImageView.class);
        // Kept only so unbind can remove the listener from this view later.
        videoChatSwitchView = view;
        // The debouncing listener drops a click that arrives before clicks are re-enabled after
        // the previous one, so a fast double tap does not toggle the switch twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onIvVideoChatSwitchBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, LiveUiResources.IdRes.iv_camera_switch_btn, "field 'ivCameraSwitchBtn' and method 'onIvCameraSwitchBtnClicked'");
        target.ivCameraSwitchBtn = Utils.castView(view, LiveUiResources.IdRes.iv_camera_switch_btn, "field 'ivCameraSwitchBtn'", ImageView.class);
        cameraSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onIvCameraSwitchBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, LiveUiResources.IdRes.iv_audio_switch_btn, "field 'ivAudioSwitchBtn' and method 'onIvAudioSwitchBtnClicked'");
        target.ivAudioSwitchBtn = Utils.castView(view, LiveUiResources.IdRes.iv_audio_switch_btn, "field 'ivAudioSwitchBtn'", ImageView.class);
        audioSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onIvAudioSwitchBtnClicked();
            }
        });
        // The window label and the microphone row are looked up without click listeners, so they
        // need no stored reference for unbind.
        target.tvWindowName = Utils.findRequiredViewAsType(source, LiveUiResources.IdRes.tv_window_name, "field 'tvWindowName'", TextView.class);
        target.audioLayout = Utils.findRequiredView(source, LiveUiResources.IdRes.ll_audio_switch, "field 'audioLayout'");
        // rl_right, rl_whole and tv_question_btn feed only click handlers, so the dialog has no
        // fields for them.
        view = Utils.findRequiredView(source, LiveUiResources.IdRes.rl_right, "method 'onRlRightClicked'");
        rlRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onRlRightClicked();
            }
        });
        view = Utils.findRequiredView(source, LiveUiResources.IdRes.rl_whole, "method 'onRlWholeClicked'");
        rlWholeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onRlWholeClicked();
            }
        });
        view = Utils.findRequiredView(source, LiveUiResources.IdRes.tv_question_btn, "method 'onTvQuestionBtnClicked'");
        questionBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onTvQuestionBtnClicked();
            }
        });
    }

    public void unbind() {
        // target is nulled before anything else, so a second unbind call hits the check and throws
        // instead of clearing twice.
        OtherClassSettingDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, the dialog's view fields are null, so its methods that touch views must not
        // run once it is unbound.
        target.ivVideoChatSwitchBtn = null;
        target.ivCameraSwitchBtn = null;
        target.ivAudioSwitchBtn = null;
        target.tvWindowName = null;
        target.audioLayout = null;

        // Removing each listener stops the views from keeping this binding, and through it the
        // dialog, reachable.
        videoChatSwitchView.setOnClickListener(null);
        videoChatSwitchView = null;
        cameraSwitchView.setOnClickListener(null);
        cameraSwitchView = null;
        audioSwitchView.setOnClickListener(null);
        audioSwitchView = null;
        rlRightView.setOnClickListener(null);
        rlRightView = null;
        rlWholeView.setOnClickListener(null);
        rlWholeView = null;
        questionBtnView.setOnClickListener(null);
        questionBtnView = null;
    }
}
