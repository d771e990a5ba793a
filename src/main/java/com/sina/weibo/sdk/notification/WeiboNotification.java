/*
 * Builds a system notification from a title, ticker, text and tap intent collected by a fluent
 * builder, and posts it under an id the caller chooses. build creates the notification channel on
 * Android O and later. It then fills a NotificationCompat builder with the collected values plus a
 * small icon looked up by resource name and a large icon bitmap, and wraps the result.
 * showNotification hands the wrapped notification to NotificationManager.
 */
package com.sina.weibo.sdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class WeiboNotification {
    private Context context;
    private Notification notification;

    private WeiboNotification(Context context, Notification notification) {
        // Keeps the application context so the wrapper does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.notification = notification;
    }

    public void showNotification(int id) {
        if (this.notification != null) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting again with the same id replaces the earlier notification.
            notificationManager.notify(id, this.notification);
        }
    }

    public static class NotificationBuilder {
        private PendingIntent contentIntent;
        private String content;
        private String ticker;
        private String title;
        private long[] vibratePattern;
        private Uri sound;

        public static NotificationBuilder create() {
            return new NotificationBuilder();
        }

        public NotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
        public NotificationBuilder setTicker(String ticker) {
            this.ticker = ticker;
            return this;
        }
        public NotificationBuilder setContent(String content) {
            this.content = content;
            return this;
        }
        public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public WeiboNotification build(Context context) {
            // On O and later the channel is created on every build; creating an existing channel
            // does not add a duplicate, and the builder's channel id must match it.
            String channelId = "sdk_notifications";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            // Auto-cancel removes the notification once the user taps it.
            builder.setAutoCancel(true);
            builder.setContentIntent(this.contentIntent);
            builder.setContentTitle(this.title);
            builder.setSmallIcon(getLogoResourceId(context));
            builder.setWhen(System.currentTimeMillis());
            // sound and vibratePattern are applied only when they are non-null.
            if (this.sound != null) {
                builder.setSound(this.sound);
            }
            if (this.vibratePattern != null) {
                builder.setVibrate(this.vibratePattern);
            }
            // The drawable must be a BitmapDrawable for this cast to succeed.
            Bitmap bitmap = ((BitmapDrawable) ResourceHelper.getDrawable(context, "weibosdk_notification_icon.png")).getBitmap();
            builder.setLargeIcon(bitmap);
            builder.setTicker(this.ticker);
            builder.setContentText(this.content);
            Notification notification = builder.build();
            return new WeiboNotification(context, notification);
        }

        private static int getLogoResourceId(Context context) {
            // getIdentifier returns 0 when the app package has no drawable of that name, and the
            // built-in info icon is used instead.
            int id = getResourceId(context, "com_sina_weibo_sdk_weibo_logo", "drawable");
            if (id <= 0) {
                id = android.R.drawable.ic_dialog_info;
            }

            return id;
        }

        private static int getResourceId(Context context, String name, String type) {
            String packageName = context.getApplicationContext().getPackageName();
            PackageManager packageManager = context.getPackageManager();

            // A failed package lookup also yields 0 and so falls back to the built-in icon.
            try {
                Resources resources = packageManager.getResourcesForApplication(packageName);
                return resources.getIdentifier(name, type, packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
}
