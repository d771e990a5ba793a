/*
 * Inflates and binds the layout given by getLayout. It passes the freshen and help choices to the
 * callback given to newInstance, and closes itself from the close handler. Subclasses reuse these
 * handlers with a layout of their own.
 */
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
 * The help choices offered from the class settings: refresh the room or ask for
 * help. Each choice goes to the callback.
 */
public class OtherClassHelpDialog extends BaseDialogFragment {

    /**
     * Told which help choice was made.
     */
    public interface Callback {
        void onFreshen(DialogFragment dialog);

        void onHelp(DialogFragment dialog);
    }

    /**
     * Protected so that a subclass can store a wider callback here and cast it back to call its
     * extra methods.
     */
    protected Callback callback;

    public static OtherClassHelpDialog newInstance(Callback callback) {
        OtherClassHelpDialog dialog = new OtherClassHelpDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayout, so a subclass's override is used here.
        View root = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Overridden to show a different layout with the same handlers.
     */
    protected int getLayout() {
        return LiveUiResources.Layout2.liveui_dialog_other_help;
    }

    void onIvCloseClicked() {
        // Dismisses even after the state is saved, without throwing.
        dismissAllowingStateLoss();
    }

    void onTvBtnFreshenClicked() {
        // With a null callback the choice has no effect and the dialog stays open.
        if (callback != null) {
            callback.onFreshen(this);
        }
    }

    void onTvBtnHelpClicked() {
        if (callback != null) {
            callback.onHelp(this);
        }
    }
}
