/*
 * Formats every case as a plain absolute timestamp, whatever the date's distance from now.
 * formatDateTime and formatFullDate include the year; the other four give month, day, hour and
 * minute. A new SimpleDateFormat is made on each call, so no formatter instance is shared.
 */
package com.drasavia.android.ptm.dateformat;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Desc:绝对时间
 */

@SuppressLint("SimpleDateFormat")
public class AbsoluteDateFormatter implements DateFormatter {

    @Override
    public String formatTime(Date date) {
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    @Override
    public String formatYesterday(Date date) {
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    @Override
    public String formatWeekday(Date date) {
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    @Override
    public String formatDateTime(Date date, boolean includeYear) {
        // includeYear does not change the output; the year is always printed.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }


    @Override
    public String formatFullDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    @Override
    public String formatShortDate(Date date) {
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }
}
