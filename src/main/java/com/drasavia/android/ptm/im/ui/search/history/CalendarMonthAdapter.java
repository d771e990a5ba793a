/*
 * Lists months, each row a title plus a PTMCalendarView grid. Items are WeekDay entries carrying a
 * year, a month and per-day enabled flags. bindMonth writes the title and hands those values to
 * the grid. Every grid reports taps back to this adapter, which forwards them to the
 * DateSelectListener if one is set.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.components.BaseListAdapter;
import com.drasavia.android.ptm.im.ImResources;

import java.util.Calendar;

public class CalendarMonthAdapter extends BaseListAdapter implements PTMCalendarView.CalendarViewCallback {
    private final Context   context;
    /**
     * Holds the time at construction and is read only for its year, so the short title format
     * follows the year at that moment.
     */
    private       Calendar  calendar;
    private       DateSelectListener listener;
    /**
     * Left margin for each month title, rounded to whole pixels when applied.
     */
    private final float horizontalMargin;

    @Override
    public void bindItem(Object o, RecyclerView.ViewHolder holder, int position) {
        bindMonth((WeekDay) o, (MonthViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        return createMonthViewHolder(parent, itemType);
    }

    public CalendarMonthAdapter(Context context, float horizontalMargin) {
        this.context = context;
        this.horizontalMargin = horizontalMargin;
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    /**
     * WeekDay.month is 1-based, as PTMCalendarView.update expects.
     */
    public void bindMonth(WeekDay data, MonthViewHolder holder, int position) {
        // Months in the current year show only the month, through fmt_mm. Other years use
        // fmt_yyyy_mm with the year and then the month.
        if (data.year == calendar.get(Calendar.YEAR)) {
            holder.title.setText(
                    context.getString(
                            ImResources.StringRes.fmt_mm,
                            data.month
                    )
            );
        } else {
            holder.title.setText(
                    context.getString(
                            ImResources.StringRes.fmt_yyyy_mm,
                            data.year,
                            data.month
                    )
            );
        }
        holder.calendarView.update(data.year, data.month, data.enabledDays);
    }

    public MonthViewHolder createMonthViewHolder(ViewGroup parent, int itemType) {
        MonthViewHolder holder = new MonthViewHolder(parent.getContext());
        holder.calendarView.setCalendarViewCallback(this);
        // Assumes the title sits in a LinearLayout. The margin is written into the params before
        // the new row is laid out, so a value of 15.6 becomes a margin of 16.
        LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
        params.leftMargin = Math.round(horizontalMargin);
        return holder;
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        if (listener != null) {
            listener.onDateSelected(year, month, day);
        }
    }

    public interface DateSelectListener extends PTMCalendarView.CalendarViewCallback {
    }
}
