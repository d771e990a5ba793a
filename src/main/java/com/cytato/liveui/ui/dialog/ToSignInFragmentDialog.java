package com.cytato.liveui.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.cytato.liveui.base.BaseDialogFragment;

/**
 * The teacher's roll call: a sign-in button with the seconds left. Pressing it signs in; when the
 * time runs out the dialog closes and says so.
 */
public class ToSignInFragmentDialog extends BaseDialogFragment {

    /**
     * Hears the student sign in, or the time run out.
     */
    public interface SignInInterface {
        void onClickSignIn();

        void onTimeOut();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private SignInInterface signInInterface;
    private int seconds;

    public void setSignInInterface(SignInInterface signInInterface) {
        this.signInInterface = signInInterface;
    }

    /**
     * Starts the count from the roll call's time limit, in seconds.
     */
    public void updateData(int seconds) {
        this.seconds = seconds;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private void tick() {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(String.format("老师发起了签到，剩余 %s 秒", Math.max(seconds, 0)));
        }
        if (seconds <= 0) {
            if (signInInterface != null) {
                signInInterface.onTimeOut();
            }
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            return;
        }
        seconds--;
        handler.postDelayed(tick, 1000);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle("签到")
                .setMessage("")
                .setPositiveButton("签到", (d, w) -> {
                    handler.removeCallbacks(tick);
                    if (signInInterface != null) {
                        signInInterface.onClickSignIn();
                    }
                })
                .create();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }
}
