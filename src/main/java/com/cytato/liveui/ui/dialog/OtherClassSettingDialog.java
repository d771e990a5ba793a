/*
 * A full-screen, right-gravity dialog with three switches: the top video window, the camera and
 * the microphone, plus a help entry. The caller creates it with newInstance, sets the starting
 * state through chained setters and then shows it. When the view is created, init applies the
 * video-window state, the window label and whether the microphone row is shown. Each resume
 * re-checks camera and microphone permission to set those two icons. A tap flips a flag, mirrors
 * it in the icon's selected state and reports it to the Callback, or asks the Callback for
 * permission when it is missing.
 */
package com.cytato.liveui.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.base.BaseDialogFragment;
import com.cytato.liveui.permission.PermissionChecker;

public class OtherClassSettingDialog extends BaseDialogFragment {

    public static final String TAG = OtherClassSettingDialog.class.getSimpleName();

    @BindView(LiveUiResources.IdRes.iv_video_chat_switch_btn)
    ImageView ivVideoChatSwitchBtn;
    @BindView(LiveUiResources.IdRes.iv_camera_switch_btn)
    ImageView ivCameraSwitchBtn;
    @BindView(LiveUiResources.IdRes.iv_audio_switch_btn)
    ImageView ivAudioSwitchBtn;

    @BindView(LiveUiResources.IdRes.tv_window_name)
    TextView tvWindowName;
    @BindView(LiveUiResources.IdRes.ll_audio_switch)
    View audioLayout;

    private View rootView;
    private Callback callback;
    /**
     * Each open flag matches the selected state of its icon, and all default to true; the two
     * permission flags are refreshed by setCameraUI and setAudioUI and decide whether a tap
     * toggles or asks for permission.
     */
    private boolean isVideoChatOpen = true;
    private boolean isCameraOpen = true;
    private boolean isAudioOpen = true;
    private boolean showAudioSwitch = true;
    private boolean isCameraPermissionOpen = true;
    private boolean isAudioPermissionOpen = true;
    private boolean isSmall = true;

    /**
     * Only takes effect on screen if called before the view is created, because init reads the
     * flag once; later calls change the field but leave the icon as it was.
     */
    public OtherClassSettingDialog setVideoChatOpen(boolean videoChatOpen) {
        isVideoChatOpen = videoChatOpen;
        return this;
    }

    /**
     * Public no-arg constructor so the framework can recreate the fragment. An instance built this
     * way has a null callback, so every callback use below is null-checked.
     */
    public OtherClassSettingDialog() {
    }

    private OtherClassSettingDialog(Callback callback) {
        this.callback = callback;
    }

    /**
     * The callback and the flags live only in fields, not in the arguments bundle, so an instance
     * the framework recreates has a null callback and default flags.
     */
    public static OtherClassSettingDialog newInstance(Callback callback) {
        OtherClassSettingDialog dialog = new OtherClassSettingDialog(callback);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置全屏、dialog宽高、位置等
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.RIGHT;
        // -1 is the MATCH_PARENT value, so the window fills both dimensions while its gravity is
        // set to the right.
        lp.width = -1;
        lp.height = -1;
        window.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LiveUiResources.Layout2.liveui_dialog_other_setting_layout, container, false);
        // Binding must come before init, because init reads the bound views.
        ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除dialog默认样式
        setStyle(DialogFragment.STYLE_NO_TITLE, LiveUiResources.Style.liveui_DialogFullScreen);
    }

    /**
     * The camera and microphone icons are not set here; onResume sets them from the permission
     * checks.
     */
    private void init() {
        ivVideoChatSwitchBtn.setSelected(isVideoChatOpen);
        // isSmall true selects the top-video-window label, false selects the video-and-chat label.
        if (isSmall) {
            tvWindowName.setText("顶部视频窗口    ");
        } else {
            tvWindowName.setText("视频和聊天窗口");
        }
        // GONE removes the whole microphone row from layout, so it takes no space when
        // showAudioSwitch is false.
        audioLayout.setVisibility(showAudioSwitch ? View.VISIBLE : View.GONE);
    }

    public OtherClassSettingDialog setSmall(boolean small) {
        isSmall = small;
        return this;
    }

    /**
     * The icon picks this value up on the next setCameraUI call, that is, the next resume.
     */
    public OtherClassSettingDialog setCameraOpen(boolean cameraOpen) {
        isCameraOpen = cameraOpen;
        return this;
    }

    public OtherClassSettingDialog setAudioOpen(boolean audioOpen) {
        isAudioOpen = audioOpen;
        return this;
    }

    public OtherClassSettingDialog showAudioSwitch(boolean showAudioSwitch) {
        this.showAudioSwitch = showAudioSwitch;
        return this;
    }

    @OnClick(LiveUiResources.IdRes.rl_right)
    public void onRlRightClicked() {
    }

    @OnClick(LiveUiResources.IdRes.rl_whole)
    public void onRlWholeClicked() {
        // A tap on this view closes the dialog.
        dismiss();
    }

    /**
     * No permission check here: from true, a tap gives false, deselects the icon and calls
     * isVideoChatOpen(this, false).
     */
    @OnClick(LiveUiResources.IdRes.iv_video_chat_switch_btn)
    public void onIvVideoChatSwitchBtnClicked() {
        isVideoChatOpen = !isVideoChatOpen;
        ivVideoChatSwitchBtn.setSelected(isVideoChatOpen);
        if (callback != null) {
            callback.isVideoChatOpen(this, isVideoChatOpen);
        }
    }

    @OnClick(LiveUiResources.IdRes.iv_camera_switch_btn)
    public void onIvCameraSwitchBtnClicked() {
        // If an exception escapes the callback, the catch block forces the state back to open
        // (true) whatever it was before the tap. Without permission the state stays unchanged and
        // the callback is asked to obtain it.
        if (isCameraPermissionOpen) {
            try {
                isCameraOpen = !isCameraOpen;
                ivCameraSwitchBtn.setSelected(isCameraOpen);
                if (callback != null) {
                    callback.isCameraOpen(this, isCameraOpen);
                }
            } catch (Exception e) {
                isCameraOpen = true;
                ivCameraSwitchBtn.setSelected(isCameraOpen);
            }
        } else {
            if (callback != null) {
                callback.cameraPermissionOpen(this);
            }
        }
    }

    @OnClick(LiveUiResources.IdRes.iv_audio_switch_btn)
    public void onIvAudioSwitchBtnClicked() {
        if (isAudioPermissionOpen) {
            try {
                // Only turning the microphone on is blocked: when it is off and the teacher has
                // closed it, a toast is shown and the method returns with nothing changed. Turning
                // it off always goes through.
                if (!isAudioOpen && callback != null) {
                    if (callback.isTeacherCloseMyAudio()) {
                        ToastUtils.show(getContext(), "麦克风已被老师关闭，暂时无法开启");
                        return;
                    }
                }
                isAudioOpen = !isAudioOpen;
                ivAudioSwitchBtn.setSelected(isAudioOpen);
                if (callback != null) {
                    callback.isAudioChatOpen(this, isAudioOpen);
                }
            } catch (Exception e) {
                // An exception from the callback leaves the microphone marked open (true) and the
                // icon selected.
                isAudioOpen = true;
                ivAudioSwitchBtn.setSelected(isAudioOpen);
            }
        }else {
            if (callback != null) {
                callback.audioPermissionOpen(this);
            }
        }
    }

    @OnClick(LiveUiResources.IdRes.tv_question_btn)
    public void onTvQuestionBtnClicked() {
        // onFreshen does nothing. onHelp passes this settings dialog, not the help dialog, to this
        // dialog's callback, then dismisses the help dialog even if state has already been saved.
        OtherClassHelpDialog.newInstance(new OtherClassHelpDialog.Callback() {
            @Override
            public void onFreshen(DialogFragment dialog) {
            }

            @Override
            public void onHelp(DialogFragment dialog) {
                if (callback != null) {
                    callback.onHelp(OtherClassSettingDialog.this);
                }
                dialog.dismissAllowingStateLoss();
            }
        }).show(getActivity(), "");
    }

    public interface Callback {
        void isVideoChatOpen(DialogFragment dialog, boolean open); // 顶部视频窗口的开关

        void isCameraOpen(DialogFragment dialog, boolean open); // 摄像头开关

        void isAudioChatOpen(DialogFragment dialog, boolean open); // 语音开关

        void onHelp(DialogFragment dialog); // 遇到问题，联系老师

        /**
         * Asked only when the microphone is off and the user taps to turn it on.
         */
        boolean isTeacherCloseMyAudio();

        /**
         * Called instead of toggling when the last check found the camera permission missing; the
         * audio method works the same way for the microphone.
         */
        void cameraPermissionOpen(DialogFragment dialog);

        void audioPermissionOpen(DialogFragment dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission is re-checked on every resume, so a permission granted or revoked while the
        // user was on another screen is reflected in the icons and in what the next tap does.
        if (getDialog().isShowing()) {
            setAudioUI();
            setCameraUI();
        }
    }

    /**
     * Needs the view to be bound first. Without permission the icon is shown deselected, but
     * isCameraOpen is kept, so the earlier state reappears once permission is granted.
     */
    public void setCameraUI() {
        if (PermissionChecker.hasCameraPermission(getContext())) {
            isCameraPermissionOpen = true;
            ivCameraSwitchBtn.setSelected(isCameraOpen);
        } else {
            isCameraPermissionOpen = false;
            ivCameraSwitchBtn.setSelected(isCameraPermissionOpen);
        }
    }

    /**
     * Same rule as setCameraUI: without permission the icon shows off, and isAudioOpen is kept for
     * when permission returns.
     */
    public void setAudioUI() {
        if (PermissionChecker.hasAudioPermission(getContext())) {
            isAudioPermissionOpen = true;
            ivAudioSwitchBtn.setSelected(isAudioOpen);
        } else {
            isAudioPermissionOpen = false;
            ivAudioSwitchBtn.setSelected(isAudioPermissionOpen);
        }
    }
}
