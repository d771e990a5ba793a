/*
 * Formats dates for the study screens. Every relative-day method and formatDateTime with today's
 * time use the month/day 24-hour pattern. formatFullDate and formatDateTime without today's time
 * use the year/month/day pattern.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.annotation.SuppressLint;

import com.drasavia.android.ptm.dateformat.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class StudyDateFormatter implements DateFormatter {

    @Override
    public String formatTime(Date time){
        // A new SimpleDateFormat is built on each call, so no instance is shared between threads;
        // it uses the default locale and time zone.
        return new SimpleDateFormat("MM/dd HH:mm").format(time);
    }

    @Override
    public String formatYesterday(Date time) {
        return new SimpleDateFormat("MM/dd HH:mm").format(time);
    }

    @Override
    public String formatWeekday(Date time) {
        return new SimpleDateFormat("MM/dd HH:mm").format(time);
    }

    @Override
    public String formatShortDate(Date time) {
        return new SimpleDateFormat("MM/dd HH:mm").format(time);
    }

    @Override
    public String formatDateTime(Date time, boolean showTodayTime) {
        // showTodayTime alone picks the pattern: true gives month/day with hours and minutes,
        // false gives year/month/day with no time.
        if (showTodayTime) {
            return new SimpleDateFormat("MM/dd HH:mm").format(time);
        }
        return new SimpleDateFormat("yyyy/MM/dd").format(time);
    }

    @Override
    public String formatFullDate(Date time) {
        return new SimpleDateFormat("yyyy/MM/dd").format(time);
    }
}
