/*
 * Builds a timestamped log line with the process id and the calling thread's id; log passes a
 * fixed file path and the message to appendLog.
 */
package com.drasavia.android.components;

import android.annotation.SuppressLint;

import com.drasavia.android.ptm.base.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
  @SuppressLint("SimpleDateFormat")
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public static void log(String msg) {
    appendLog("/mnt/sdcard/jiudou_teacher.txt", msg);
  }

  public static void appendLog(String filePath, String msg) {
    String time;
    // SimpleDateFormat keeps mutable state and this instance is static and shared, so threads
    // format one at a time under its lock.
    synchronized (dateFormat) {
      time = dateFormat.format(new Date());
    }

    StringBuilder builder = new StringBuilder();
    // The line takes the form "<time>: <msg> {p:<pid>, t:<thread id>}" with a trailing newline.
    builder.append(time).append(": ").append(msg);
    builder.append(" {p:").append(AppUtils.getProcessId());
    builder.append(", t:").append(Thread.currentThread().getId()).append("}\n");
  }
}
