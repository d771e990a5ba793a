/*
 * A single tab cell: a centered TextView with the icon above the title, which switches to the
 * selected icon when selected, and a small red dot at the label's top-right corner while the badge
 * count is positive. setTabItem must run before setSelected, since setSelected reads the item's
 * icon fields.
 */
package com.drasavia.components.ui.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasavia.components.ui.system.DensityUtils;

public class TabItemView extends RelativeLayout {
    TextView textView;
    int badgeCount;
    TabItem item;
    /**
     * One static Paint is shared by every tab view; each constructor sets anti-aliasing on it
     * again.
     */
    private static final Paint badgePaint = new Paint();
    private static final int BADGE_COLOR;

    static {
        BADGE_COLOR = Color.parseColor("#fd3b4e");
    }

    public TabItemView(Context context) {
        super(context);
        textView = new TextView(context);
        addView(textView, createLabelParams());
        // ViewGroups skip onDraw by default; clearing that flag lets the badge be drawn.
        setWillNotDraw(false);
        badgePaint.setAntiAlias(true);
    }

    private LayoutParams createLabelParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return params;
    }

    public void setTabItem(TabItem item) {
        this.item = item;
        textView.setText(item.title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        // textColorRes is loaded as a color state list, so a selector resource can change color
        // once selection is passed to the label at 514.
        textView.setTextColor(getResources().getColorStateList(item.textColorRes));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
    }

    public TextView getTextView() {
        return textView;
    }

    public TabItem getItem() {
        return item;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadge(int count) {
        this.badgeCount = count;
        // postInvalidate schedules a redraw and can be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        textView.setSelected(selected);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, selected ? item.selectedIconRes : item.iconRes, 0, 0);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only whether a badge exists is shown; the count itself is never drawn.
        if (badgeCount > 0) {
            int right = textView.getRight();
            int top = textView.getTop();
            float radius = DensityUtils.dpToPx(4);
            // For density 2 the radius is 8.5 px and the offset 4.25 px, so the dot's center sits
            // 4.25 px right of and below the label's top-right corner.
            float offset = radius / 2;
            badgePaint.setColor(BADGE_COLOR);
            canvas.drawCircle(right + offset, top + offset, radius, badgePaint);
        }
    }
}
