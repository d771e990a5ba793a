package com.cytato.livecore.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.cytato.core.server.ServerConfig;
import com.cytato.livecore.LiveRoomManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Foreground service that uploads the class's log files after a class, each with a PUT to
 * "&lt;oss&gt;/logs/&lt;inst_id&gt;/&lt;classid&gt;/&lt;user_id&gt;/&lt;file&gt;", then stops.
 */
public class UploadLogService extends Service {
    private static final String CHANNEL_ID = "live_log_upload";

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promotes the service before any work starts, and only on API 26 and up.
        startAsForeground();
        final String folder = logFolder(intent);
        // The extras are joined as they are, so a missing extra becomes a "null" path segment. For
        // example, inst_id "i", classid "c" and user_id "u" give "<oss>/logs/i/c/u/".
        final String target = ossUrl(intent) + "/logs/" + intent.getStringExtra("inst_id") + "/"
                + intent.getStringExtra("classid") + "/" + intent.getStringExtra("user_id") + "/";
        // OkHttp's execute blocks, and Android forbids network calls on the main thread that
        // onStartCommand runs on, so the uploads run on their own thread.
        new Thread(() -> {
            upload(folder, target);
            // stopSelf(startId) stops the service only if no newer start has arrived, so an
            // overlapping second upload is not cut short.
            stopSelf(startId);
        }, "log-upload").start();
        // If the process is killed, the service is not restarted with a null intent, which would
        // fail when the extras are read.
        return START_NOT_STICKY;
    }

    /**
     * Overridable hook; the base version ignores the intent and uses the module's log directory.
     */
    protected String logFolder(Intent intent) {
        return LiveRoomManager.getLogDirectory();
    }

    /**
     * Overridable hook; the base version ignores the intent and uses the configured OSS URL.
     */
    protected String ossUrl(Intent intent) {
        return ServerConfig.OssConfig.ossUrl;
    }

    private void upload(String folder, String target) {
        // The filter keeps plain files only, so subfolders are not uploaded. listFiles returns
        // null when the path is missing or not a directory.
        File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
        // A null folder or an unreadable path ends the upload with nothing sent.
        if (files == null) {
            return;
        }
        // One client for the whole batch, so connections can be reused between files.
        OkHttpClient client = new OkHttpClient();
        for (File file : files) {
            Request request = new Request.Builder().url(target + file.getName())
                    .put(RequestBody.create(MediaType.parse("text/plain"), file)).build();
            // try-with-resources closes each response body. Only the status code is logged, so a
            // 4xx or 5xx counts as done, not as an error.
            try (Response response = client.newCall(request).execute()) {
                LiveRoomManager.getLogger().infoFormat("log upload %s -> %d", file.getName(), response.code());
            } catch (Exception e) {
                LiveRoomManager.getLogger().errorFormat("log upload %s failed: %s", file.getName(), e.getMessage());
            }
        }
    }

    private void startAsForeground() {
        // Notification channels and this Notification.Builder constructor need API 26, so older
        // devices skip the foreground step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does nothing new, so repeated starts are
        // harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "日志上传",
                NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle("正在上传课堂日志").build();
        // The same fixed notification id is used on every start, so a repeated start replaces the
        // notification rather than adding a second one.
        startForeground(1701, notification);
    }
}
