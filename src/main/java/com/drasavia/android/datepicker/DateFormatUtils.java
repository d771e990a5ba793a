package com.drasavia.android.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Converts between timestamps and the picker's date text, "yyyy-MM-dd" or, with the time,
 * "yyyy-MM-dd HH:mm".
 */
public class DateFormatUtils {

    private static SimpleDateFormat format(boolean showTime) {
        return new SimpleDateFormat(showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA);
    }

    public static String formatDate(long timestamp, boolean showTime) {
        return format(showTime).format(timestamp);
    }

    /**
     * The timestamp of the text, or 0 when it is not in the format.
     */
    public static long parseDate(String text, boolean showTime) {
        try {
            return format(showTime).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
