package com.cytato.commonutils.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the module keeps its files: the app's external files folder when there is one, else its
 * internal files folder.
 */
public class StorageUtils {

    public static String getStoragePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getStorageDir(Context context) {
        return getStoragePath(context);
    }

    public static String getRootPath(Context context) {
        return getStoragePath(context);
    }

    public static String getBasePath(Context context) {
        return getStoragePath(context);
    }
}
