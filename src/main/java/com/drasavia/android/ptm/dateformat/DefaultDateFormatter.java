/*
 * Formats dates for display. Every method except formatFullDate uses "MM-dd HH:mm", so times,
 * yesterday and weekday dates all look alike; formatFullDate adds the four-digit year. No locale
 * or time zone is passed, so the defaults apply.
 */
package com.drasavia.android.ptm.dateformat;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DefaultDateFormatter implements DateFormatter {

    @Override
    public String formatTime(Date date) {
        // SimpleDateFormat is not thread-safe; building one per call means concurrent calls never
        // share a formatter.
        final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    public String formatYesterday(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    public String formatWeekday(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }


    @Override
    public String formatDateTime(Date date, boolean withMinute) {
        // Gives formatTime's result for either value of withMinute.
        return formatTime(date);
    }

    @Override
    public String formatFullDate(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    public String formatShortDate(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }
}
