package com.drasavia.android.ptm.im.ui.search.history;

/**
 * One month of the calendar: year, month (1-based) and one byte per day, 1 where that day has
 * messages.
 */
public class WeekDay {

    final int year;
    final int month;
    final byte[] enabledDays;

    public WeekDay(int year, int month, byte[] enabledDays) {
        this.year = year;
        this.month = month;
        this.enabledDays = enabledDays;
    }
}
