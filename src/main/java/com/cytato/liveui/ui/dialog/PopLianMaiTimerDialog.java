package com.cytato.liveui.ui.dialog;

import android.os.CountDownTimer;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * The video-call (lianmai) invitation: an OK/cancel question whose cancel button counts down the
 * seconds left before the invitation is refused for the student.
 */
public class PopLianMaiTimerDialog extends PopOkCancelFragmentDialog {
    private int countTime;
    private CountDownTimer timer;

    /** Seconds shown in the count-down. */
    public void setCountTime(int seconds) {
        countTime = seconds;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (timer != null || countTime <= 0 || !(getDialog() instanceof AlertDialog)) {
            return;
        }
        Button cancel = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        CharSequence title = cancel.getText();
        timer = new CountDownTimer(countTime * 1000L, 1000) {
            @Override
            public void onTick(long left) {
                cancel.setText(title + "(" + (left + 999) / 1000 + ")");
            }

            @Override
            public void onFinish() {
                cancel.setText(title);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }
}
