/*
 * Writes log lines to a daily file under a chosen folder, through one appending writer that opens
 * on the first write. verbose sets the folder and warn the name; each closes the writer so the
 * next write opens the new path. flush only closes it.
 */
package com.cytato.logger.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to "&lt;folder&gt;/&lt;name&gt;_&lt;yyyyMMdd&gt;.log" (name "log" until one is
 * given). Lines written before a folder is set are only printed to logcat when debug is on.
 */
public class DefaultPrinter implements LogPrinter {
    private String directory;
    private String fileName = "log";
    private boolean debugEnabled;
    private Writer writer;

    @Override
    public synchronized void verbose(String directory) {
        close();
        this.directory = directory;
    }

    @Override
    public synchronized void warn(String fileName) {
        close();
        this.fileName = fileName;
    }

    @Override
    public synchronized void write(String line) {
        if (debugEnabled) {
            Log.d(fileName, line);
        }
        if (directory == null) {
            return;
        }
        try {
            if (writer == null) {
                File dir = new File(directory);
                dir.mkdirs();
                // The date is taken only when the writer opens, so a writer kept open past
                // midnight keeps filling the earlier day's file until it is closed.
                String day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
                writer = new FileWriter(new File(dir, fileName + "_" + day + ".log"), true);
            }
            writer.write(line);
            writer.write('\n');
            writer.flush();
        } catch (IOException e) {
            Log.w("DefaultPrinter", "log write failed", e);
            close();
        }
    }

    @Override
    public synchronized void flush() {
        close();
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    private void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
