/*
 * Builds its buttons in code: one text button per pen size, a row of round colour dots, undo and
 * redo arrows, and a toggle hand. Size and colour clicks mark the choice on the bar before telling
 * the listener, while undo, redo and drag only report. Undo and redo start disabled and are
 * switched from outside through setBackEnable and setForwardEnable.
 */
package com.cytato.scribble.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The student's drawing tools: pen sizes, colours, undo and redo, and a drag switch that hands
 * touches to the courseware. Every choice is reported to the bar listener.
 */
public class ScribbleBarLayout extends LinearLayout {

    public enum PenSize {
        MAX, MIDDLE, MIN
    }

    public enum ScribbleColor {
        BLUE("#2196F3"), RED("#F44336"), BLACK("#000000"), YELLOW("#FFC107");

        /**
         * A #RRGGBB string, parsed for the dot's fill and passed to onColorChanged unchanged.
         */
        public final String color;

        ScribbleColor(String color) {
            this.color = color;
        }
    }

    /**
     * Hears what the student picks on the bar.
     */
    public interface BarListener {
        void onSizeChanged(PenSize penSize);

        void onColorChanged(String color);

        void onForward();

        void onBack();

        void onDragChanged(boolean drag);

        void onAuthorize();

        void onHideBar();
    }

    private BarListener listener;
    private final TextView back;
    private final TextView forward;
    private final LinearLayout colors;
    /**
     * Indexed by ordinal and sized from values(), so each enum value has exactly one slot.
     */
    private final View[] sizeButtons = new View[PenSize.values().length];
    private final View[] colorButtons = new View[ScribbleColor.values().length];

    public ScribbleBarLayout(Context context) {
        this(context, null);
    }

    public ScribbleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (PenSize size : PenSize.values()) {
            // Labelled with the first letter of the size name.
            sizeButtons[size.ordinal()] = addButton(size.name().substring(0, 1), v -> {
                setPenSize(size);
                if (listener != null) {
                    listener.onSizeChanged(size);
                }
            });
        }
        colors = new LinearLayout(context);
        addView(colors);
        for (ScribbleColor color : ScribbleColor.values()) {
            View button = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor(color.color));
            button.setBackground(dot);
            button.setOnClickListener(v -> {
                setScribbleColor(color);
                if (listener != null) {
                    listener.onColorChanged(color.color);
                }
            });
            // Each dot is 48 by 48 pixels.
            colors.addView(button, new LayoutParams(48, 48));
            colorButtons[color.ordinal()] = button;
        }
        back = addButton("↶", v -> {
            if (listener != null) {
                listener.onBack();
            }
        });
        forward = addButton("↷", v -> {
            if (listener != null) {
                listener.onForward();
            }
        });
        addButton("✋", v -> {
            // The hand keeps its state in its selected flag; each click flips it and reports the
            // new value.
            v.setSelected(!v.isSelected());
            if (listener != null) {
                listener.onDragChanged(v.isSelected());
            }
        });
        // Nothing can be undone or redone at start, so both arrows begin disabled.
        setBackEnable(false);
        setForwardEnable(false);
    }

    private TextView addButton(String text, OnClickListener click) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(12, 8, 12, 8);
        button.setOnClickListener(click);
        addView(button);
        return button;
    }

    public void setListener(BarListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the colour in use; null marks none.
     */
    public void setScribbleColor(ScribbleColor color) {
        for (ScribbleColor each : ScribbleColor.values()) {
            // With null no dot is selected; the colour row is shown again in every case, reversing
            // setColorGone.
            colorButtons[each.ordinal()].setSelected(each == color);
        }
        colors.setVisibility(VISIBLE);
    }

    public void setPenSize(PenSize size) {
        for (PenSize each : PenSize.values()) {
            // At most one size button ends up selected; none for null.
            sizeButtons[each.ordinal()].setSelected(each == size);
        }
    }

    public void setBackEnable(boolean enable) {
        back.setEnabled(enable);
    }

    public void setForwardEnable(boolean enable) {
        forward.setEnabled(enable);
    }

    /**
     * Folds the colour choices away.
     */
    public void setColorGone() {
        colors.setVisibility(GONE);
    }
}
