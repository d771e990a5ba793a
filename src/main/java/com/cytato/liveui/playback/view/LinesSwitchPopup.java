/*
 * A focusable drop-down popup that builds one white text row for each replay line. A tap closes it
 * and reports the tapped line's URL with its index. Callers set the lines and the switchable flag
 * before calling show, and show does nothing unless switching is on and at least one line is set.
 */
package com.cytato.liveui.playback.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the replay's lines (its source URLs) shown above the line button; picking one tells
 * the listener the line and its position. It opens only when there is more than one line.
 */
public class LinesSwitchPopup extends PopupWindow {

    /**
     * Told the line picked.
     */
    public interface OnLineSelectedListener {
        void onLineSelected(String line, int position);
    }

    /**
     * The vertical container that holds the rows; every setLines call rebuilds it.
     */
    private final LinearLayout list;
    /**
     * The popup's own copy of the URLs; the row click handlers read from it by index.
     */
    private final List<String> lines = new ArrayList<>();
    private OnLineSelectedListener listener;
    private boolean switchable;

    public LinesSwitchPopup(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#CC000000"));
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, here transparent, together with setOutsideTouchable lets a tap
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnLineSelectedListener(OnLineSelectedListener listener) {
        this.listener = listener;
    }

    public void setSwitchable(boolean switchable) {
        this.switchable = switchable;
    }

    /**
     * Replaces both the copied list and the rows, so the positions the click handlers capture
     * always match the current list.
     */
    public void setLines(List<String> lines) {
        this.lines.clear();
        this.lines.addAll(lines);
        list.removeAllViews();
        for (int i = 0; i < lines.size(); i++) {
            final int position = i;
            TextView item = new TextView(list.getContext());
            // Rows are numbered from one: position 0 is labelled 1 and position 2 is labelled 3.
            item.setText(String.format("线路 %s", i + 1));
            item.setTextColor(Color.WHITE);
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(v -> {
                // The popup closes first. The listener then gets the URL from the popup's copy,
                // not from the caller's list, which may have changed since.
                dismiss();
                if (listener != null) {
                    listener.onLineSelected(this.lines.get(position), position);
                }
            });
            list.addView(item);
        }
    }

    public void show(View anchor) {
        // switchable starts as false, so without setSwitchable(true) the popup never shows, even
        // when lines are set.
        if (switchable && !lines.isEmpty()) {
            showAsDropDown(anchor);
        }
    }
}
