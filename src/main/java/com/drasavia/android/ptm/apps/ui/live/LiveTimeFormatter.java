package com.drasavia.android.ptm.apps.ui.live;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The start time of a live class as its list shows it, in the device's time zone.
 */
public final class LiveTimeFormatter {

    private LiveTimeFormatter() {
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Context context, Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
}
