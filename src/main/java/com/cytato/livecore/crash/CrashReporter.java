/*
 * Installs a process-wide handler for uncaught exceptions. It writes the stack trace and device
 * details to Logcat and to the logger, then passes the exception to the handler that was installed
 * before. When there was no earlier handler, it kills the process instead. The handler is a single
 * shared instance, and install must run first because the reporting step uses the static logger
 * that install sets.
 */
package com.cytato.livecore.crash;

import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.cytato.livecore.LiveRoomManager;
import com.cytato.logger.core.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter {
    private static Logger logger;

    /**
     * Wraps whatever default handler is current, so a second call finds the shared instance
     * already installed, and the guard in CrashHandler.install keeps it from chaining to itself.
     */
    public static void install() {
        logger = Logger.getInstance("DefaultExceptionHandler");
        logger.verbose(LiveRoomManager.getLogDirectory());
        logger.warn("crash");
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.install(Thread.getDefaultUncaughtExceptionHandler()));
    }

    static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private static final CrashHandler INSTANCE = new CrashHandler();
        /**
         * The handler that was the default before this one; null when there was none, which
         * selects the kill path.
         */
        private Thread.UncaughtExceptionHandler defaultHandler;

        private CrashHandler() {
        }

        public static CrashHandler install(Thread.UncaughtExceptionHandler handler) {
            // never delegate to itself, which would recurse on every crash
            if (handler != INSTANCE) {
                INSTANCE.defaultHandler = handler;
            }
            return INSTANCE;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // A failure while reporting is caught here, so the exception is still passed on or the
            // process still ends.
            try {
                reportCrash(t, e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            } else {
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }

        private void reportCrash(Thread t, Throwable e) {
            String trace = stackTraceOf(e);
            // Writes to Logcat as well as to the logger, so the trace stays visible even if the
            // logger's output is lost.
            Log.e("DefaultExceptionHandler", "LiveClass exception: ==========>" + trace);
            logger.error(buildDeviceInfo());
            logger.errorFormat("exception: =======>\n %s", new Object[]{trace});
        }

        private String buildDeviceInfo() {
            StringBuilder sb = new StringBuilder();
            sb.append("\nSDK Version: ").append("0.2.3-200701_1").append("\n");
            sb.append("OS Version: ").append(Build.VERSION.RELEASE).append("_").append(Build.VERSION.SDK_INT).append("\n");
            sb.append("Vendor: ").append(Build.MANUFACTURER).append("\n");
            sb.append("Model: ").append(Build.MODEL).append("\n");
            sb.append("CPU ABI: ").append(Build.CPU_ABI).append("\n");
            return sb.toString();
        }

        /**
         * printStackTrace writes the full trace, including causes and suppressed exceptions, into
         * the in-memory writer.
         */
        private String stackTraceOf(Throwable throwable) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.close();
            return sw.toString();
        }
    }
}
