/*
 * Keeps an edit text's cursor at the end of its text and ignores a touch-down that arrives within
 * 500 ms of the previous one.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CodeEditText extends AppCompatEditText {
    private long  lastTime         = 0l;

    public CodeEditText(Context context) {
        super(context);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection change, from a tap or from code, is moved to the end, so no range stays
        // selected.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final long currentTimeMillis = System.currentTimeMillis();
            // lastTime moves forward even for swallowed touches. Downs at 0, 300 and 700 ms
            // swallow both later ones, since each gap is under 500.
            if (currentTimeMillis - lastTime < 500) {
                lastTime = currentTimeMillis;
                return true;
            }
            lastTime = currentTimeMillis;
        }
        return super.onTouchEvent(event);
    }

}
