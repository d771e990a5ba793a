/*
 * Formats dates as relative labels (yesterday or a weekday name) or as slash-separated dates,
 * using strings from the Context's resources. The two factories fix timeStyle: withoutTime gives
 * the label or date alone, and withTime appends a space-padded hour and minute from formatTime.
 * Deciding which method fits a given date, such as whether it was yesterday, is left to the
 * caller.
 */
package com.drasavia.android.ptm.dateformat;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drasavia.android.ptm.base.AppResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Desc:相对时间处理
 */

public class RelativeDateFormatter implements DateFormatter {

    /**
     * Used only to look up the localized yesterday and weekday strings.
     */
    private final Context context;

    /**
     * Holds one of the two constants below; set once by a factory and checked by each label method
     * before it appends the time.
     */
    private final int timeStyle;

    public static RelativeDateFormatter withoutTime(Context context) {
        return new RelativeDateFormatter(context, TIME_STYLE_MINIMUM);
    }

    public static RelativeDateFormatter withTime(Context context) {
        return new RelativeDateFormatter(context, TIME_STYLE_FULL);
    }

    private static final int TIME_STYLE_MINIMUM = 1;
    private static final int TIME_STYLE_FULL = 2;

    private RelativeDateFormatter(Context ctx, int timeStyle) {
        context = ctx;
        this.timeStyle = timeStyle;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public String formatTime(Date date) {
        // The spaces on both sides let it be appended directly, as in the yesterday label followed
        // by " 14:05 "; the trailing space stays in the result.
        return new SimpleDateFormat(" HH:mm ").format(date);
    }

    @Override
    public String formatYesterday(Date date) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(AppResourceIds.ResString.yesterday));
        if (timeStyle == TIME_STYLE_FULL) {
            builder.append(formatTime(date));
        }
        return builder.toString();
    }

    @Override
    public String formatWeekday(Date date) {
        String weekday = "";
        // Date.getDay counts from 0 for Sunday in the default time zone; 6, and any other value,
        // falls to the default branch as Saturday.
        switch (date.getDay()) {
            case 0:
                weekday = context.getString(AppResourceIds.ResString.sunday);
                break;
            case 1:
                weekday = context.getString(AppResourceIds.ResString.monday);
                break;
            case 2:
                weekday = context.getString(AppResourceIds.ResString.tuesday);
                break;
            case 3:
                weekday = context.getString(AppResourceIds.ResString.wednesday);
                break;
            case 4:
                weekday = context.getString(AppResourceIds.ResString.thursday);
                break;
            case 5:
                weekday = context.getString(AppResourceIds.ResString.friday);
                break;
            default:
                weekday = context.getString(AppResourceIds.ResString.saturday);
        }

        StringBuilder builder = new StringBuilder();
        builder.append(weekday);
        if (timeStyle == TIME_STYLE_FULL) {
            builder.append(formatTime(date));
        }
        return builder.toString();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public String formatDateTime(Date date, boolean includeYear) {
        StringBuilder builder = new StringBuilder();
        String dateTime = new SimpleDateFormat("yyyy/MM/dd").format(date);
        builder.append(dateTime);
        if (timeStyle == TIME_STYLE_FULL) {
            builder.append(formatTime(date));
        }
        return builder.toString();
    }

    @Override
    public String formatFullDate(Date date) {
        StringBuilder builder = new StringBuilder();
        String dateTime = new SimpleDateFormat("yyyy/MM/dd").format(date);
        builder.append(dateTime);
        if (timeStyle == TIME_STYLE_FULL) {
            builder.append(formatTime(date));
        }
        return builder.toString();
    }

    @Override
    public String formatShortDate(Date date) {
        // Gives the same output as formatFullDate, since the true flag has no effect.
        return formatDateTime(date,true);
    }
}
