/*
 * Lays a row of six equal TextViews under a transparent, cursorless edit field of the same size,
 * so touches and typing go to the field while the boxes show its text. A TextWatcher copies each
 * character into the box at its index after every change and then tells the listener about a full
 * or empty field. getEditContent, clearContent and openInput all act on that one field.
 */
package com.drasavia.android.ptm.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Input for an SMS code: a row of digit boxes over one hidden edit field. The listener hears when
 * all digits are typed and when the field is emptied.
 */
public class VerifyCodeRelativeLayout extends RelativeLayout {

    public interface InputCompleteListener {
        void onInputComplete();

        void onInputCleared();
    }

    /**
     * Sets both the number of boxes and the field's maximum length.
     */
    private static final int CODE_LENGTH = 6;

    private final TextView[] digitViews = new TextView[CODE_LENGTH];
    private final CodeEditText editText;
    private InputCompleteListener listener;

    public VerifyCodeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < CODE_LENGTH; i++) {
            digitViews[i] = new TextView(context);
            digitViews[i].setGravity(Gravity.CENTER);
            digitViews[i].setTextSize(24);
            row.addView(digitViews[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The row is added first and the edit text last, so the field lies on top and receives the
        // touches.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText = new CodeEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops a seventh digit, so afterTextChanged never sees more characters
        // than there are boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // Transparent text, no background and no cursor hide the field; only the boxes show the
        // digits.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackground(null);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Boxes past the text length are emptied, so deleting a digit clears its box;
                    // e.g. text 123 fills boxes 0 to 2 and blanks 3 to 5.
                    digitViews[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (listener == null) {
                    return;
                }
                // Lengths 1 to 5 tell the listener nothing; completion fires on each change that
                // leaves all six digits.
                if (s.length() == CODE_LENGTH) {
                    listener.onInputComplete();
                } else if (s.length() == 0) {
                    listener.onInputCleared();
                }
            }
        });
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void clearContent() {
        // Goes through the watcher, which blanks every box and calls onInputCleared when a
        // listener is set.
        editText.setText("");
    }

    /**
     * Focuses the field and shows the keyboard for it.
     */
    public void openInput(Activity activity) {
        // Focus comes first, since the keyboard is shown for the focused field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
