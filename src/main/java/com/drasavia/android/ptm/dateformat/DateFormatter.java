/*
 * Common contract for turning a Date into display text at several levels of detail;
 * AbsoluteDateFormatter and RelativeDateFormatter implement it.
 */
package com.drasavia.android.ptm.dateformat;

import java.util.Date;

public interface DateFormatter {

    String formatTime(Date date);

    String formatDateTime(Date date, boolean withMinute);

    String formatYesterday(Date date);

    String formatWeekday(Date date);

    String formatShortDate(Date date);

    String formatFullDate(Date date);
}
