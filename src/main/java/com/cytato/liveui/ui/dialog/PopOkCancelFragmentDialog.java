package com.cytato.liveui.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.cytato.liveui.R;
import com.cytato.liveui.base.BaseDialogFragment;

/**
 * A question with OK and cancel buttons. The answer goes to the result listener: true for OK.
 */
public class PopOkCancelFragmentDialog extends BaseDialogFragment {

    /**
     * Told which button was pressed.
     */
    public interface ResultListener {
        void onResult(boolean isOk);
    }

    private ResultListener resultListener;
    private String hitText;
    private String okTitle;
    private String cancelTitle;

    public void setResultLister(ResultListener listener) {
        resultListener = listener;
    }

    public void setHitText(String text) {
        hitText = text;
    }

    public void setOkTitle(String title) {
        okTitle = title;
    }

    public void setCancelTitle(String title) {
        cancelTitle = title;
    }

    /**
     * A modal dialog is not closed by a touch outside it or by back.
     */
    public void setModelDialog(boolean model) {
        setCancelable(!model);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(hitText)
                .setPositiveButton(okTitle != null ? okTitle : getString(R.string.liveui_command_ok), (d, w) -> answer(true))
                .setNegativeButton(cancelTitle != null ? cancelTitle : getString(R.string.liveui_command_cancel), (d, w) -> answer(false))
                .create();
    }

    private void answer(boolean isOk) {
        if (resultListener != null) {
            resultListener.onResult(isOk);
        }
    }
}
