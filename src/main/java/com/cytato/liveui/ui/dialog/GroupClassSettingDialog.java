/*
 * The switch states live in plain flags that the caller sets through the chained setters before
 * showing the dialog. refresh turns these flags into the selected state of the three icons once
 * the views exist. A click flips a flag, redraws and reports the new value to the callback, while
 * a missing device permission instead asks the callback to request it. The teacher's decisions
 * arrive through setMyVideoCanClick and setMyAudioCanClick, which may come while the dialog is
 * open and redraw at once.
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
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.base.BaseDialogFragment;
import com.cytato.liveui.permission.PermissionChecker;

/**
 * Group-class settings on the right of the screen: the other students' sound, the student's own
 * camera and mic, and help. Camera and mic switch only when their permission is held and the
 * teacher lets the student use them; otherwise a missing permission is asked for.
 */
public class GroupClassSettingDialog extends BaseDialogFragment {
    public static final String TAG = GroupClassSettingDialog.class.getSimpleName();

    /**
     * Set when the views are bound; null before onCreateView, which refresh checks.
     */
    ImageView mIvOtherAudio;
    ImageView mIvMyVideo;
    ImageView mIvMyAudio;
    LinearLayout mLLHelp;

    private Callback callback;
    /**
     * Read only in onCreateView, to show or hide the other-audio row.
     */
    private boolean isGroupCall;
    private boolean otherAudio = true;
    private boolean myCamera = true;
    private boolean myAudio = true;
    /**
     * The teacher's allowance; when it is false, a camera click with the device permission held
     * does nothing.
     */
    private boolean myVideoCanClick = true;
    private boolean myAudioCanClick = true;

    /**
     * Hears the switches.
     */
    public interface Callback {
        void isOtherAudio(DialogFragment dialog, boolean isOpen);

        void isCameraOpen(DialogFragment dialog, boolean isOpen);

        void isAudioOpen(DialogFragment dialog, boolean isOpen);

        void onHelp(DialogFragment dialog);

        void cameraPermissionOpen(DialogFragment dialog);

        void audioPermissionOpen(DialogFragment dialog);
    }

    /**
     * In a group call the other students' sound can be switched; otherwise that switch is hidden.
     */
    public static GroupClassSettingDialog newInstance(boolean isGroupCall, Callback callback) {
        GroupClassSettingDialog dialog = new GroupClassSettingDialog();
        dialog.isGroupCall = isGroupCall;
        dialog.callback = callback;
        return dialog;
    }

    public GroupClassSettingDialog setOtherAudio(boolean open) {
        otherAudio = open;
        return this;
    }

    public GroupClassSettingDialog setMyCamera(boolean open) {
        myCamera = open;
        return this;
    }

    public GroupClassSettingDialog setMyAudio(boolean open) {
        myAudio = open;
        return this;
    }

    /**
     * The init setters only store the value for the first draw, while the set versions also force
     * the switch off and redraw.
     */
    public GroupClassSettingDialog initMyVideoCanClick(boolean canClick) {
        myVideoCanClick = canClick;
        return this;
    }

    public GroupClassSettingDialog initMyAudioCanClick(boolean canClick) {
        myAudioCanClick = canClick;
        return this;
    }

    /**
     * The teacher allowed or stopped the student's camera while the settings are open.
     */
    public void setMyVideoCanClick(boolean canClick) {
        // Stopping the camera also turns myCamera off, so the camera shows off when it is allowed
        // again until the student clicks; for example, allow, stop, allow ends with the icon
        // unselected.
        myVideoCanClick = canClick;
        if (!canClick) {
            myCamera = false;
        }
        refresh();
    }

    public void setMyAudioCanClick(boolean canClick) {
        myAudioCanClick = canClick;
        if (!canClick) {
            myAudio = false;
        }
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style, so the window can be sized to the whole screen in onStart.
        setStyle(DialogFragment.STYLE_NO_TITLE, LiveUiResources.Style.liveui_DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LiveUiResources.Layout2.liveui_dialog_group_setting_layout, container, false);
        ButterKnife.bind(this, root);
        ((View) mIvOtherAudio.getParent()).setVisibility(isGroupCall ? View.VISIBLE : View.GONE);
        // Draws the flags set before the dialog was shown.
        refresh();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fills the screen and is anchored to the right.
        lp.gravity = Gravity.RIGHT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume, so a permission granted while another screen was in front shows
        // up.
        refresh();
    }

    /**
     * A switch shows on only while its permission is held, the teacher allows it, and it is open.
     */
    private void refresh() {
        // Before onCreateView the views are unbound; the flags are then only stored and drawn
        // later.
        if (mIvOtherAudio == null) {
            return;
        }
        mIvOtherAudio.setSelected(otherAudio);
        // For example, with the permission held and the teacher allowing it but myCamera false,
        // the icon is unselected; a missing permission unselects it whatever the flags say.
        mIvMyVideo.setSelected(myVideoCanClick && myCamera && PermissionChecker.hasCameraPermission(getContext()));
        mIvMyAudio.setSelected(myAudioCanClick && myAudio && PermissionChecker.hasAudioPermission(getContext()));
    }

    void onOtherAudioClick() {
        // The other-audio switch needs no permission and always toggles.
        otherAudio = !otherAudio;
        refresh();
        if (callback != null) {
            callback.isOtherAudio(this, otherAudio);
        }
    }

    void onMyVideoClick() {
        // The device permission is checked first, so the callback is asked to request it even when
        // the teacher has not allowed the camera.
        if (!PermissionChecker.hasCameraPermission(getContext())) {
            if (callback != null) {
                callback.cameraPermissionOpen(this);
            }
        } else if (myVideoCanClick) {
            // Reached only with the permission held and the teacher allowing it; otherwise the
            // click is ignored.
            myCamera = !myCamera;
            refresh();
            if (callback != null) {
                callback.isCameraOpen(this, myCamera);
            }
        }
    }

    void onMyAudioClick() {
        // Same order as for the camera: the permission first, then the teacher's allowance, then
        // the toggle.
        if (!PermissionChecker.hasAudioPermission(getContext())) {
            if (callback != null) {
                callback.audioPermissionOpen(this);
            }
        } else if (myAudioCanClick) {
            myAudio = !myAudio;
            refresh();
            if (callback != null) {
                callback.isAudioOpen(this, myAudio);
            }
        }
    }

    void onHelpClicked() {
        if (callback != null) {
            callback.onHelp(this);
        }
    }

    void onRlRightClicked() {
    }

    void onRlWholeClicked() {
        // Closes even when the activity state is already saved, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
