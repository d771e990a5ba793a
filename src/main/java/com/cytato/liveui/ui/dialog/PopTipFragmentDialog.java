package com.cytato.liveui.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.cytato.liveui.R;
import com.cytato.liveui.base.BaseDialogFragment;

/**
 * A notice with one confirm button; the confirm listener runs when it is pressed.
 */
public class PopTipFragmentDialog extends BaseDialogFragment {

    /**
     * Told that the notice was confirmed.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener confirmListener;
    private String hitText;

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    public void setHitText(String text) {
        hitText = text;
    }

    /**
     * A modal notice is not closed by a touch outside it or by back.
     */
    public void setModelDialog(boolean model) {
        setCancelable(!model);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(hitText)
                .setPositiveButton(R.string.liveui_command_ok, (d, w) -> {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                })
                .create();
    }
}
