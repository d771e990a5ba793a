/*
 * Keeps one boolean and draws it: a click flips it through setChecked, which reports to the
 * listener only on a real change, while setDefaultChecked stores and redraws without reporting.
 * onDraw reads checked and checkedColor on every pass, so each setter invalidates.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap or setChecked tells the
 * listener of a change; setDefaultChecked sets the state silently (e.g. to take back a change the
 * server refused).
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private int checkedColor = Color.parseColor("#FF6214");
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A tap goes through setChecked, so the listener hears it like a call from code.
        setOnClickListener(v -> setChecked(!checked));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing and fires no callback.
        if (this.checked != checked) {
            // State is stored before the listener runs, so isChecked already gives the new value
            // inside the callback.
            setDefaultChecked(checked);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setDefaultChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height makes the track ends semicircles and lets the thumb fill the height.
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(checked ? checkedColor : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The thumb sits at the right end when checked and at the left when not; radius - 2 leaves
        // a 2px ring of track around it, e.g. height 40 gives a thumb radius of 18.
        canvas.drawCircle(checked ? getWidth() - radius : radius, radius, radius - 2, paint);
    }
}
