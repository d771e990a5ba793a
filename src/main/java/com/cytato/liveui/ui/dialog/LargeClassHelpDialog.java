package com.cytato.liveui.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.base.BaseDialogFragment;

/**
 * The help choices offered from the class settings: refresh the room, switch the line or ask for
 * help. Each choice goes to the callback.
 */
public class LargeClassHelpDialog extends BaseDialogFragment {

    /**
     * Told which help choice was made.
     */
    public interface Callback {
        void onFreshen(DialogFragment dialog);

        void onSwitch(DialogFragment dialog);

        void onHelp(DialogFragment dialog);
    }

    private Callback callback;

    public static LargeClassHelpDialog newInstance(Callback callback) {
        LargeClassHelpDialog dialog = new LargeClassHelpDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LiveUiResources.Layout2.liveui_dialog_large_help, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    void onIvCloseClicked() {
        dismissAllowingStateLoss();
    }

    void onTvBtnFreshenClicked() {
        if (callback != null) {
            callback.onFreshen(this);
        }
    }

    void onTvBtnSwitchClicked() {
        if (callback != null) {
            callback.onSwitch(this);
        }
    }

    void onTvBtnHelpClicked() {
        if (callback != null) {
            callback.onHelp(this);
        }
    }
}
