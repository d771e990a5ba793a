/*
 * Posts each toast to the main looper, so it can be called from any thread.
 */
package com.cytato.commonutils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, CharSequence message) {
        // The toast is posted even from the main thread, so it shows after the current work. The
        // application context keeps it from holding an Activity.
        MAIN.post(() -> Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    public static void show(Context context, int resId) {
        // The string resource is resolved on the calling thread, before posting.
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, CharSequence message) {
        show(context, message);
    }
}
