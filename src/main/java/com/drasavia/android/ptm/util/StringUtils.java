package com.drasavia.android.ptm.util;

/**
 * String helpers for building SQL pieces.
 */
public class StringUtils {

    /**
     * Joins the values' string forms with the separator; null elements become "null".
     */
    public static String join(Object[] values, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) builder.append(separator);
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * Each value as a quoted SQL string: 'value', with inner quotes doubled.
     */
    public static String[] quoteAll(String[] values) {
        String[] quoted = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            quoted[i] = "'" + values[i].replace("'", "''") + "'";
        }
        return quoted;
    }
}
