/*
 * Shows a mm:ss countdown. updateTimer cancels any pending tick, then either hides the view or
 * shows the given seconds. In the start state it posts a tick each second, and each tick
 * decrements and redraws until zero.
 */
package com.cytato.liveui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * The teacher's countdown timer. "close" hides it; otherwise it shows the seconds left, counting
 * down while its state is "start" and standing still in any other state.
 */
public class TimerView extends AppCompatTextView {
    private final Runnable tick = this::tick;
    private int seconds;

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void updateTimer(String cmd, String cause, String state, int seconds) {
        // Cancelling first stops a repeated update from running two tick chains at once.
        removeCallbacks(tick);
        if ("close".equals(cmd)) {
            setVisibility(View.GONE);
            return;
        }
        this.seconds = Math.max(seconds, 0);
        setVisibility(View.VISIBLE);
        show();
        if ("start".equals(state) && this.seconds > 0) {
            postDelayed(tick, 1000);
        }
    }

    private void tick() {
        seconds--;
        show();
        if (seconds > 0) {
            postDelayed(tick, 1000);
        }
    }

    private void show() {
        // Minutes are not capped at 59: 125 seconds shows 02:05, and 3725 shows 62:05.
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void onDestroy() {
        removeCallbacks(tick);
    }
}
