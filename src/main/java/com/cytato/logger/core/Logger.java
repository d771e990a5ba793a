/*
 * Sends log messages to Logcat through the orhanobut logger and, while file writing is on, to a
 * LogPrinter as timestamped lines. Instances are cached per tag in a static concurrent map, so
 * callers that use the same tag share one Logger and its printer. Every public log method ends in
 * log(level, tag, message), which picks the Logcat priority and builds the file line. Logcat
 * output is gated for all instances by the static logEnabled flag, and remove flushes an
 * instance's printer before dropping it from the cache.
 */
package com.cytato.logger.core;

import android.os.Environment;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Logger {

    /**
     * The adapter reads this on every call, so changing it takes effect at once. Because it
     * defaults to false, Logcat stays silent until it is set to true, while file output is not
     * affected.
     */
    public static boolean logEnabled = false;

    static {
        // Each Logcat entry shows two stack frames of the caller.
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder().methodCount(2).build();
        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(config) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return logEnabled;
            }
        });
    }

    public static final String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/futurecloud/";

    private static Map<String, Logger> instances = new ConcurrentHashMap<String, Logger>();

    /**
     * Public, and overwritten by getInstance with the lookup tag. Methods that take no explicit
     * tag use it in the file line.
     */
    public String tag = "WCRlog";

    private boolean fileEnabled = true;

    private boolean debugEnabled = true;

    private LogPrinter printer;

    public Logger() {
        printer = new DefaultPrinter();
        // debugEnabled is assigned only by its initializer in this class, so the printer always
        // receives true here.
        printer.setDebugEnabled(debugEnabled);
    }

    /**
     * 以tag为标记的logger，一个tag对应一个logger，如果没有tag对应的logger，则会创建一个新的
     *
     * @param tag tag标记logger所输出的log
     */
    public static Logger getInstance(String tag) {
        // Both null and "" are rejected with a NullPointerException.
        if (TextUtils.isEmpty(tag)) {
            throw new NullPointerException("tag is null");
        }
        Logger logger = instances.get(tag);
        // Double-checked lookup: the first get runs without the lock, and the second get inside
        // the lock stops two threads that race on a new tag from each creating a Logger.
        if (null == logger) {
            synchronized (Logger.class) {
                logger = instances.get(tag);
                if (null == logger) {
                    logger = new Logger();
                    logger.tag = tag;
                    instances.put(tag, logger);
                }
            }
        }
        return logger;
    }

    /**
     * 使用默认的tag的logger
     */
    public static Logger getDefault() {
        return getInstance("WCRlog");
    }

    /**
     * verbose级别的log，详细用法请查看{@link LogPrinter#verbose(String)}
     *
     * @param message 需要写入的日志内容
     */
    public void verbose(String message) {
        printer.verbose(message);
    }

    /**
     * warn级别的log，详细用法请查看{@link LogPrinter#warn(String)}
     *
     * @param message 需要写入的日志内容
     */
    public void warn(String message) {
        printer.warn(message);
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own formatter. The pattern puts
     * milliseconds after a colon.
     */
    private static ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createDateFormat();
        }

        protected DateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
        }
    };

    private String currentTime() {
        return dateFormat.get().format(new Date());
    }

    /**
     * Logcat和日志文件写入ERROR log，请尽量使用errorFormat方法代替
     *
     * @see #errorFormat(String, Object...)
     */
    public void error(String message) {
        // Level codes used by log: 1 is WARN, 2 is ERROR, and any other value is INFO.
        log(2, tag, message);
    }

    /**
     * Logcat和日志文件写入ERROR log
     */
    public void errorFormat(String message, Object... args) {
        error(formatMessage(message, args));
    }

    /**
     * Logcat和日志文件写入info log
     */
    public void infoWithTag(String tag, String message) {
        log(0, tag, message);
    }

    /**
     * Logcat和日志文件写入error log
     */
    public void errorWithTag(String tag, String message) {
        log(2, tag, message);
    }

    /**
     * Logcat和日志文件写入log
     */
    private void log(int level, String tag, String message) {
        // A null or empty message is dropped completely, with nothing sent to Logcat or written to
        // file.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String priorityStr = "";
        switch (level) {
            case 1:
                priorityStr = "WARN";
                com.orhanobut.logger.Logger.w(message);
                break;
            case 2:
                priorityStr = "ERROR";
                com.orhanobut.logger.Logger.e(message);
                break;
            default:
                priorityStr = "INFO";
                // INFO messages go to Logcat at debug priority.
                com.orhanobut.logger.Logger.d(message);
                break;
        }
        if (fileEnabled) {
            String threadName = Thread.currentThread().getName();
            // For example, warn("net", "timeout") on the main thread produces
            // "[<time>][WARN][net][Thread: main] timeout".
            String logMessage = String.format("[%s][%s][%s][Thread: %s] %s",
                    currentTime(), priorityStr, tag, threadName, message);
            printer.write(logMessage);
        }

    }

    public void warn(String tag, String message) {
        log(1, tag, message);
    }

    /**
     * A call such as warn("a", "b") with two plain strings resolves to warn(String, String), so
     * "a" is taken as the tag and not as a format.
     */
    public void warn(String format, Object... args) {
        log(1, tag, formatMessage(format, args));
    }

    /**
     * Logcat和日志文件写入info log<br/>
     */
    public void infoFormat(String format, Object... args) {
        infoWithTag(tag, formatMessage(format, args));
    }

    private String formatMessage(String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        //args == null || args.length == 0 的场景需要考虑
        return (args == null || args.length == 0) ? format : String.format(format, args);
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        // Closing the PrintWriter flushes the trace into the StringWriter before it is read.
        pw.close();
        return sw.toString();
    }

    /**
     * 移除默认的logger
     */
    public static void removeDefault() {
        remove("WCRlog");
    }

    /**
     * 移除logger
     */
    public static void remove(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // This lookup is not done under the Logger.class lock. After removal, getInstance with the
        // same tag builds a new Logger.
        Logger instance = instances.get(tag);

        if (null != instance) {
            LogPrinter printer = instance.printer;
            printer.flush();
            instances.remove(tag);
        }
    }
}
