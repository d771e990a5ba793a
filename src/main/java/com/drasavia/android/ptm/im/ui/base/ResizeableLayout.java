/*
 * Linear layout that infers whether the soft keyboard is shown from changes in its own height. The
 * first size it gets after being 0x0 is recorded as the original height, and every later height
 * change is compared to it. A shrink of more than MIN_KEYBOARD_HEIGHT pixels counts as the
 * keyboard being shown, and both the optional listener and the two getters report the result.
 */
package com.drasavia.android.ptm.im.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeableLayout extends LinearLayout {
    private KeyboardChangeListener mListener;
    private boolean isKeyboardShown;
    private int keyboardHeight;
    private int theOriginalHeight;
    public static final int MIN_KEYBOARD_HEIGHT = 200;

    public ResizeableLayout(Context context) {
        super(context);
    }

    public ResizeableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (oldw == 0 && oldh == 0 && w > 0 && h > 0) {
            theOriginalHeight = h;
            return;
        }

        if (theOriginalHeight == 0) {
            return;
        }

        if (oldh == 0) {
            return;
        }

        // Example: an original height of 1800 and a new height of 1000 give a diff of 800, which
        // is over 200, so the keyboard is shown with height 800. Returning to 1800 gives a diff of
        // 0 and calls onKeyboardHidden(0).
        final int diff = theOriginalHeight - h;

        // isKeyboardShown is updated on every change that reaches this point. keyboardHeight keeps its
        // last shown value.
        isKeyboardShown = diff > MIN_KEYBOARD_HEIGHT;

        if (isKeyboardShown) {
            keyboardHeight = diff;
        }
        if (mListener != null) {
            if (isKeyboardShown) {
                mListener.onKeyboardShown(diff);
            }
            else {
                mListener.onKeyboardHidden(diff);
            }
        }
    }

    public boolean isKeyboardShown() {
        return isKeyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
        this.mListener = listener;
    }

    public interface KeyboardChangeListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }
}
