package com.cytato.liveui.ui.dialog;

import androidx.fragment.app.DialogFragment;

import com.cytato.liveui.LiveUiResources;

/**
 * The help choices offered from the class settings: refresh the room, switch the line or ask for
 * help. Each choice goes to the callback.
 */
public class LargeClassHelpDialog extends OtherClassHelpDialog {

    /**
     * Told which help choice was made, the line switch included.
     */
    public interface Callback extends OtherClassHelpDialog.Callback {
        void onSwitch(DialogFragment dialog);
    }

    public static LargeClassHelpDialog newInstance(Callback callback) {
        LargeClassHelpDialog dialog = new LargeClassHelpDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    protected int getLayout() {
        return LiveUiResources.Layout2.liveui_dialog_large_help;
    }

    void onTvBtnSwitchClicked() {
        if (callback != null) {
            ((Callback) callback).onSwitch(this);
        }
    }
}
