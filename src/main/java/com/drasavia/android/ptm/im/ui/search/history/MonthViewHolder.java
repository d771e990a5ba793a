/*
 * Holds one month row of a calendar list: it inflates the calendar item layout with no parent and
 * keeps the month title and calendar view for the adapter to fill.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.im.ImResources.ImIds;
import com.drasavia.android.ptm.im.ImResources.ImLayouts;

public class MonthViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        PTMCalendarView calendarView;
        public MonthViewHolder(Context context) {
            super(View.inflate(context,ImLayouts.item_calendar,null));
            title = itemView.findViewById(ImIds.tv_month);
            calendarView = itemView.findViewById(ImIds.calendar_view);
        }
    }
