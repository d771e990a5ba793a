/*
 * Keeps one TextView per page in a horizontal LinearLayout and stays in step with a ViewPager both
 * ways: a tap calls setCurrentTab, which moves the pager and selects, and a page change from the
 * pager reaches select through pageListener. select records currentTab, recolours the titles,
 * scrolls the chosen tab toward the centre and invalidates, so onDraw paints the indicator under
 * currentTab. setViewPager rebuilds all tabs each time it is called.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles over a ViewPager: tapping a title shows its page, paging marks the current
 * title and draws an indicator under it. The tabs share the width when they fit, else they scroll.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#1E9CF0");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };
    private ViewPager viewPager;
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the container to the view's width when the tabs are narrower, so
        // the weight-1 tabs share it; wider content scrolls.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ScrollView skips onDraw by default; without this the indicator is never painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
        // 2dp in pixels, e.g. 6 px at density 3; it also sets the tab padding.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    /**
     * Titles come from the adapter's page titles.
     */
    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null);
    }

    /**
     * Titles come from the array, or from the adapter's page titles when it is null.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        // The old pager is detached first, else its page changes would still drive this layout.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // An array of titles wins and sets the count, e.g. 3 titles give 3 tabs even over an
        // adapter of 5 pages; with no titles and no adapter there are no tabs.
        int count = titles != null ? titles.length : adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, titles != null ? titles[i] : adapter.getPageTitle(i));
        }
        // Marks the pager's current page at once, since no page-change event arrives for it.
        select(viewPager.getCurrentItem());
    }

    public void setCurrentTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        select(position);
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Six times the indicator height, i.e. 12dp on each side.
        int padding = indicatorHeight * 6;
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(position);
            }
        });
        // Width 0 with weight 1 splits the row equally among the tabs.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void select(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            ((TextView) tab).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        View current = tabsContainer.getChildAt(position);
        if (current != null) {
            // Puts the tab's centre at the view's centre, e.g. tab left 500, width 200, view 400
            // gives 500 - 100 = 400; HorizontalScrollView clamps the target to its scroll range.
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        }
        // Redraws so onDraw moves the indicator to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index out of range, so no indicator is drawn before tabs
        // exist or past the last tab.
        View current = tabsContainer.getChildAt(currentTab);
        if (current != null) {
            // The canvas is in scrolled content coordinates, so the bar stays under the tab as the
            // row scrolls.
            canvas.drawRect(current.getLeft(), getHeight() - indicatorHeight, current.getRight(), getHeight(), indicatorPaint);
        }
    }
}
