package com.drasavia.android.ptm.base;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Guards against repeated clicks and requests, and small text checks used next to them.
 */
public class ClickUtils {

    /**
     * Clicks closer together than this are dropped.
     */
    private static final long CLICK_INTERVAL = 500;
    private static final long DOUBLE_CLICK_INTERVAL = 1000;
    /**
     * A request for the same key within this time counts as too frequent (the captcha countdown).
     */
    private static final long REQUEST_INTERVAL = 60 * 1000;

    private static long lastClickTime;
    private static long lastDoubleClickTime;
    private static final Map<String, Long> lastRequestTimes = new HashMap<>();

    /**
     * True when the previous click was less than 500 ms ago. A click that passes becomes the new
     * reference time.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (isWithin(now, lastClickTime, CLICK_INTERVAL)) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (isWithin(now, lastDoubleClickTime, DOUBLE_CLICK_INTERVAL)) {
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }

    /**
     * True when a request for the same key passed less than 60 s ago. Only a request that passes
     * is recorded, so the minute counts from the last real request.
     */
    public static synchronized boolean isFastRequest(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastRequestTimes.get(key);
        if (last != null && isWithin(now, last, REQUEST_INTERVAL)) {
            return true;
        }
        lastRequestTimes.put(key, now);
        return false;
    }

    /**
     * An event recorded at a later time than now (a clock started anew) does not block the next
     * one.
     */
    private static boolean isWithin(long now, long last, long interval) {
        return now >= last && now - last < interval;
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyText(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Null, empty and whitespace-only text count as blank.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * A valid file exists and is not empty.
     */
    public static boolean isFileValid(String path) {
        return !TextUtils.isEmpty(path) && isFileValid(new File(path));
    }

    public static boolean isFileValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * Joins the items with the separator; ["A", "B"] and "、" give "A、B".
     */
    public static String join(Collection<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
