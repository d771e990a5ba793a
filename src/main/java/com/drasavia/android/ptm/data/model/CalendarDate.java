/*
 * Adds a day to YearMonth and stores it unchecked, so values such as 0 or 40 are kept as given.
 */
package com.drasavia.android.ptm.data.model;

import android.annotation.SuppressLint;

public class CalendarDate extends YearMonth {
    private int day;

    public CalendarDate(int year, int month, int day) {
        super(year, month);
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // Unlike YearMonth, the year is not padded here: (987, 3, 5) prints "987-03-05".
        return String.format("%d-%02d-%02d", getYear(), getMonth(), getDay());
    }
}
