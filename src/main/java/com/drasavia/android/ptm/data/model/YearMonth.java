/*
 * Holds a year and a month with no range check, so month 13 is kept as given.
 */
package com.drasavia.android.ptm.data.model;

import android.annotation.SuppressLint;

public class YearMonth {
    private int year;
    private int month;

    public YearMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // %4d pads the year with spaces, not zeros: (987, 3) prints " 987-03".
        return String.format("%4d-%02d", year, month);
    }
}
