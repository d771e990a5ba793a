/*
 * Static helpers for pixel conversion, text checks, the process id, the manifest channel and
 * version name, and launching the package installer, most of them thin delegations to base-package
 * classes. The nested subclasses re-export those base helpers through AppUtils and add nothing
 * except a private constructor on PreferenceHelper. ThumbnailWriter is the one instance helper and
 * turns a video file into a JPEG file.
 */
package com.drasavia.android.ptm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

/**
 * App-wide helpers, and the helper classes under the names callers import them by.
 */
public class AppUtils {

    /**
     * Fully qualified because, inside AppUtils, the simple name DensityUtils would mean the nested
     * subclass declared below.
     */
    public static int dp2px(int dp) {
        return com.drasavia.android.ptm.base.DensityUtils.dp2px(dp);
    }

    public static boolean isEmpty(CharSequence text) {
        return com.drasavia.android.ptm.base.ClickUtils.isEmpty(text);
    }

    public static String join(Collection<String> items, String separator) {
        return com.drasavia.android.ptm.base.ClickUtils.join(items, separator);
    }

    /**
     * Qualified because the simple name Process would resolve to java.lang.Process.
     */
    public static int getProcessId() {
        return android.os.Process.myPid();
    }

    /**
     * The CHANNEL meta-data of the application, such as "release_x"; "release" when it is absent.
     */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it the Bundle is null
            // and the method always falls back.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a value that is not a String, such as a channel
            // written as a bare number, so that case also ends in "release".
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "release";
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; callers then get "" rather than
            // null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Starts the system installer for the APK, shared through the FileProvider named authority.
     */
    public static void installApk(Activity activity, String authority, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, authority, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static class DensityUtils extends com.drasavia.android.ptm.base.DensityUtils {
    }

    public static class ClickUtils extends com.drasavia.android.ptm.base.ClickUtils {
    }

    public static class PreferenceHelper extends com.drasavia.android.ptm.base.PreferenceHelper {
        /**
         * Private, so only code inside AppUtils can create this subclass; the base class must keep
         * a (Context, String) constructor for this to compile.
         */
        private PreferenceHelper(Context context, String name) {
            super(context, name);
        }
    }

    public static class FileUtils extends com.drasavia.android.ptm.base.FileUtils {
    }

    /**
     * A second subclass of the same base FileUtils, so FileUtils and FileUtils2 reach the same
     * static members.
     */
    public static class FileUtils2 extends com.drasavia.android.ptm.base.FileUtils {
    }

    public static class DateUtils extends com.drasavia.android.ptm.base.DateUtils {
    }

    public static class LoginNavigator extends com.drasavia.android.ptm.base.LoginNavigator {
    }

    public static class LocalDataCleaner extends com.drasavia.android.ptm.base.LocalDataCleaner {
    }

    public static class NotificationPermissions extends com.drasavia.android.ptm.base.NotificationPermissions {
    }

    /**
     * Writes a JPEG frame of a video for its thumbnail.
     */
    public static class ThumbnailWriter {

        /**
         * Writes to target; a relative target is placed in the temporary folder.
         */
        public File writeThumbnail(String videoPath, String target) throws IOException {
            // Returns null when no frame can be decoded, for example from a missing or unreadable
            // file; the check below turns that into an IOException.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap == null) {
                throw new IOException("No frame in " + videoPath);
            }
            File file = new File(target);
            if (!file.isAbsolute()) {
                // For example, the target "thumbs/a.jpg" becomes thumbs/a.jpg under the directory
                // named by java.io.tmpdir.
                file = new File(System.getProperty("java.io.tmpdir"), target);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result is not checked; if the folder still does not exist, the
                // FileOutputStream below throws FileNotFoundException, which is an IOException.
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                // Runs whether or not the write succeeds, so the bitmap's memory is released on
                // every path after the null check; the bitmap must not be used after this.
                bitmap.recycle();
            }
            return file;
        }
    }
}
