package com.drasavia.android.datepicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Picks a date (and, when enabled, a time) between a start and an end timestamp and reports it
 * through the callback.
 */
public class CustomDatePicker {

    /**
     * Told the picked moment in milliseconds.
     */
    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context context;
    private final Callback callback;
    private final long startTime;
    private final long endTime;
    private boolean cancelable = true;
    private boolean showPreciseTime;

    public CustomDatePicker(Context context, Callback callback, long startTime, long endTime) {
        this.context = context;
        this.callback = callback;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanShowPreciseTime(boolean showPreciseTime) {
        this.showPreciseTime = showPreciseTime;
    }

    /**
     * The system date wheel always wraps around; kept for callers.
     */
    public void setScrollLoop(boolean loop) {
    }

    /**
     * The system dialog animates itself; kept for callers.
     */
    public void setCanShowAnim(boolean showAnim) {
    }

    /**
     * Opens at the given date text (in DateFormatUtils' format), kept within start and end.
     */
    public void show(String dateText) {
        long time = Math.max(startTime, Math.min(endTime, DateFormatUtils.parseDate(dateText, showPreciseTime)));
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            calendar.set(year, month, day);
            if (showPreciseTime) {
                new TimePickerDialog(context, (timeView, hour, minute) -> {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    callback.onTimeSelected(Math.max(startTime, Math.min(endTime, calendar.getTimeInMillis())));
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            } else {
                callback.onTimeSelected(calendar.getTimeInMillis());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(startTime);
        dialog.getDatePicker().setMaxDate(endTime);
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
