/*
 * A RecyclerView that draws one month as a seven-column grid of day cells. update stores the year,
 * the 1-based month and the per-day flags, and forwards them only if the adapter exists. The
 * adapter is created in onMeasure once the view has a non-zero size, and the stored month is then
 * replayed into it. The inner adapter places days by the weekday of the first of the month, blanks
 * cells outside the month and future days of the current month, and reports taps on numbered cells
 * with a 1-based month.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;

import java.util.Calendar;

public class PTMCalendarView extends RecyclerView {
    private int          year;
    private int          month;
    private byte[]       data;
    private CalendarViewCallback calendarViewCallback;
    /**
     * Shared by every calendar view and adapter and reset before each use, so all calls must stay
     * on one thread.
     */
    private static final Calendar CALENDAR = Calendar.getInstance();
    public PTMCalendarView(Context context) {
        super(context);
        init(context);
    }

    public PTMCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PTMCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Cell size comes from the measured size: a 700 by 500 pixel view gives 100 by 100 cells,
     * seven columns by five rows.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int itemWith = getMeasuredWidth();
        int itemHeight = getMeasuredHeight();
        // Skipped until both dimensions are non-zero, since the cells would otherwise have zero
        // size.
        if (itemWith == 0 || itemHeight == 0) {
            return;
        }
        // The adapter is made only once, so later measures keep the first cell size.
        if (getAdapter() == null) {
            setAdapter(new CalendarAdapter(getContext(), itemWith / 7, itemHeight / 5));
            update(year, month, data);
        }
    }

    @Override
    public int getMinimumHeight() {
        return DensityUtils.dpToPx(180.0F);
    }

    /**
     * Reaches the adapter only through update, so a callback set after the last update takes
     * effect at the next update or when the adapter is created.
     */
    public void setCalendarViewCallback(CalendarViewCallback calendarViewCallback) {
        this.calendarViewCallback = calendarViewCallback;
    }

    private void init(Context context) {
        setLayoutManager(new GridLayoutManager(context, 7));
    }

    /**
     * Before the first measure this only stores the values, and onMeasure applies them when the
     * adapter appears.
     */
    public void update(int year, int month, byte[] data) {
        this.year = year;
        this.month = month;
        this.data = data;
        CalendarAdapter adapter = (CalendarAdapter) getAdapter();
        if (adapter != null) {
            adapter.setMonthData(year, month, data);
            adapter.setListener(calendarViewCallback);
        }
    }

    private static class CalendarDayViewHolder extends RecyclerView.ViewHolder {
        final TextView dayText;
        public CalendarDayViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(ImResources.id.title);
        }
    }

    private static class CalendarAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private final int    itemWidth;
        private final int    itemHeight;
        private final Context context;
        private int          firstWeekday;
        private int          daysInMonth;
        private byte[]       enabledDays;
        private CalendarViewCallback listener;
        private int          todayDay;
        private int          todayMonth;
        private int          todayYear;
        private int          displayMonth;
        private int          displayYear;
        private String       todayLabel;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDayViewHolder((CalendarDayViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createDayViewHolder(parent, position);
        }

        /**
         * Today's date is read only here, so the adapter keeps the date it was created on.
         */
        private CalendarAdapter(Context context, int itemWidth, int itemHeight) {
            this.context = context;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            CALENDAR.setTimeInMillis(System.currentTimeMillis());
            todayYear = CALENDAR.get(Calendar.YEAR);
            todayMonth = CALENDAR.get(Calendar.MONTH);
            todayDay = CALENDAR.get(Calendar.DAY_OF_MONTH);
            todayLabel = context.getString(ImResources.StringRes.today);
        }

        public CalendarDayViewHolder createDayViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(context, ImResources.layout.layout_calendar_item, null);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
            itemView.setOnClickListener(this);
            return new CalendarDayViewHolder(itemView);
        }

        public void bindDayViewHolder(CalendarDayViewHolder holder, int position) {
            // Calendar.DAY_OF_WEEK counts Sunday as 1, so column 0 is Sunday and firstWeekday
            // minus 1 cells are blank. For a month starting on Wednesday (4), position 0 maps to
            // day -2, which is blank, and position 3 maps to day 1.
            position = position + 1 - (firstWeekday - 1);
            boolean futureDay = position > todayDay && displayYear == todayYear &&
                                displayMonth == todayMonth;
            if (position > daysInMonth || position <= 0 || futureDay) {
                holder.dayText.setText("");
                holder.dayText.setEnabled(false);
                holder.dayText.setSelected(false);
                // A cell reused from another month must not report that month's day.
                holder.itemView.setTag(null);
                return;
            }
            // days must hold at least daysInMonth entries, indexed by day minus 1, and a positive
            // entry enables the day.
            boolean enabled = enabledDays[position - 1] > 0;
            // Today is shown selected, with the today label instead of its number.
            boolean selected = todayDay == position && todayMonth == displayMonth &&
                               todayYear == displayYear;
            holder.dayText.setEnabled(enabled);
            holder.dayText.setSelected(selected);
            holder.dayText.setText(selected ? todayLabel : String.valueOf(position));
            holder.itemView.setTag(position);
        }

        public void setListener(CalendarViewCallback listener) {
            this.listener = listener;
        }

        public void setMonthData(int year, int month, byte[] days) {
            CALENDAR.set(Calendar.YEAR, year);
            // Calendar months are 0-based, so the 1-based month is shifted; displayMonth keeps the
            // 0-based value to compare with todayMonth.
            CALENDAR.set(Calendar.MONTH, month - 1);
            CALENDAR.set(Calendar.DAY_OF_MONTH, 1);
            firstWeekday = CALENDAR.get(Calendar.DAY_OF_WEEK);
            daysInMonth = MessageConverter.daysInMonth(month, year);
            enabledDays = days;
            displayYear = year;
            displayMonth = month - 1;
            notifyDataSetChanged();
        }

        /**
         * Worked: a 31-day month starting on Saturday gives (6 + 31 + 6) / 7 * 7 = 42 cells, and a
         * 28-day month starting on Sunday gives (0 + 28 + 6) / 7 * 7 = 28.
         */
        @Override
        public int getItemCount() {
            // Whole rows of seven cells, as many as the month needs: five, or six (the last one
            // scrolled to within the five-row view) when it starts late in the week.
            return (firstWeekday - 1 + daysInMonth + 6) / 7 * 7;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Blank and future cells carry a null tag and are ignored; the month is turned
                // back to 1-based for the callback.
                Integer value = (Integer) v.getTag();
                if (value != null) {
                    listener.onDateSelected(displayYear, displayMonth + 1, value);
                }
            }
        }
    }

    public interface CalendarViewCallback {
        void onDateSelected(int year, int month, int day);
    }
}
