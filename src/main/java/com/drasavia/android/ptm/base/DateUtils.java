package com.drasavia.android.ptm.base;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date formatting for dates, durations, days and months.
 */
public class DateUtils {

    private static final String MONTH_PATTERN = "yyyy年MM月";

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * As "yyyy-MM-dd".
     */
    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; 65000 gives "01:05".
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getToday() {
        return formatDate(System.currentTimeMillis());
    }

    /**
     * Monday 00:00 of the current week.
     */
    public static Date getWeekStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return calendar.getTime();
    }

    /**
     * The month of the time, as in "2020年05月".
     */
    public static String formatMonth(long time) {
        return format(time, MONTH_PATTERN);
    }

    public static String toMonthString(long time) {
        return formatMonth(time);
    }

    /**
     * Every month from the month of from to the month of to, both included, in that direction;
     * May and March give May, April, March.
     */
    public static List<String> listMonthsBetween(long from, long to) {
        List<String> months = new ArrayList<>();
        Calendar cursor = Calendar.getInstance();
        cursor.setTimeInMillis(from);
        cursor.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(to);
        int step = from <= to ? 1 : -1;
        int endKey = end.get(Calendar.YEAR) * 12 + end.get(Calendar.MONTH);
        while (true) {
            months.add(formatMonth(cursor.getTimeInMillis()));
            int key = cursor.get(Calendar.YEAR) * 12 + cursor.get(Calendar.MONTH);
            if (key == endKey) {
                break;
            }
            cursor.add(Calendar.MONTH, step);
        }
        return months;
    }
}
