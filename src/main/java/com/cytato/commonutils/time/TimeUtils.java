/*
 * Static time helpers: the local wall clock, reformatting of yyyy-MM-dd HH:mm:ss strings, a server
 * clock kept as an offset from the local one, and session id strings.
 */
package com.cytato.commonutils.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间相关的工具
 */
public class TimeUtils {
    /**
     * Server minus local time in milliseconds, shared by all getServerTime callers; 0 until
     * setServerTime runs.
     */
    public static long serverTimeOffset;

    public static long getCurrentTime() {
        return (new Date()).getTime();
    }

    /**
     * 转换时间格式，解析失败时返回原字符串
     *
     * @param timeCreated 格式为 yyyy-MM-dd HH:mm:ss
     * @param format      转换的格式
     */
    public static String convertTimeFormat(String timeCreated, String format) {
        // New formatters are created on each call because SimpleDateFormat is not thread-safe; an
        // invalid target pattern throws before the try block.
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat formatTo = new SimpleDateFormat(format, Locale.CHINA);
        try {
            Date date = formatFrom.parse(timeCreated);
            return formatTo.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return timeCreated;
        }
    }

    /**
     * 服务器时间 毫秒
     */
    public static void setServerTime(String serverTimeString) {
        // Example: server 1000500 and local 1000000 give an offset of 500. A non-numeric string
        // throws NumberFormatException and keeps the old offset.
        serverTimeOffset = Long.valueOf(serverTimeString) - getCurrentTime();
    }

    public static long getServerTime() {
        return getCurrentTime() + serverTimeOffset;
    }

    public static String idPrefix = "0";

    public static String newSessionId() {
        String version = "0.2.3-200701";
        String sessionID = "android" + "_" + idPrefix + "-" + version + "_" + 1;
        // The nanoTime digits follow the trailing 1 with no separator.
        sessionID += System.nanoTime();
        return sessionID;
    }
}
