package com.cytato.liveui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Random;

/**
 * The teacher's dice: shown idle when opened, then rolled to the point the teacher threw.
 */
public class DiceView extends AppCompatTextView {
    private static final long ROLL_TIME = 1000;
    private static final long FRAME_TIME = 100;
    private final Random random = new Random();
    private final Runnable frame = this::nextFrame;
    private int point;
    private long rollEnd;

    public DiceView(Context context) {
        this(context, null);
    }

    public DiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(36);
    }

    /**
     * Shows the dice waiting to be thrown.
     */
    public void openDice() {
        removeCallbacks(frame);
        setText("?");
    }

    /**
     * Rolls for a second, then stops on the given point.
     */
    public void playDice(int point) {
        this.point = point;
        rollEnd = System.currentTimeMillis() + ROLL_TIME;
        removeCallbacks(frame);
        nextFrame();
    }

    private void nextFrame() {
        if (System.currentTimeMillis() < rollEnd) {
            setText(String.valueOf(1 + random.nextInt(6)));
            postDelayed(frame, FRAME_TIME);
        } else {
            setText(String.valueOf(point));
        }
    }

    public void reset() {
        removeCallbacks(frame);
        point = 0;
        setText("");
    }
}
