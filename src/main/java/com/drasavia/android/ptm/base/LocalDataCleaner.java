package com.drasavia.android.ptm.base;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Clears what the app keeps locally for the signed-in user, and sets the launcher badge count.
 */
public class LocalDataCleaner {

    /**
     * Empties the internal and external cache folders.
     */
    public static void clean(Context context) {
        clearFolder(context.getCacheDir());
        clearFolder(context.getExternalCacheDir());
    }

    private static void clearFolder(File folder) {
        if (folder == null) {
            return;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.delete(child);
            }
        }
    }

    /**
     * Xiaomi reads the count from the notification itself; Samsung, LG and other launchers listen
     * for the badge broadcast.
     */
    public static void setBadge(Context context, int count, Notification notification) {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extra = field.get(notification);
                Method method = extra.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extra, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launcher == null || launcher.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
