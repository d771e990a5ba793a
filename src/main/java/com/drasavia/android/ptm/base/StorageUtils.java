/*
 * Reports and clears the app's cache folder on external storage. getCacheSize sums the folder with
 * FileUtils and formats the total. clearCache deletes the folder, then removes MediaStore video
 * rows whose path lies under its Video subfolder.
 */
package com.drasavia.android.ptm.base;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.drasavia.android.ptm.base.FileUtils;

import java.io.File;

public class StorageUtils {

    public static String getCacheSize() {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            path = path + "/Classroom-App/";
            File cacheDir = new File(path);
            long bytesSize = FileUtils.getSize(cacheDir);
            return FileUtils.formatSize(bytesSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including an unreadable storage directory, yields this fixed text.
        return "0M";
    }

    public static void clearCache(Context context) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        final String cacheFolder = path + "/Classroom-App/";
        deleteFiles(cacheFolder);
        deleteVideosUnder(context, cacheFolder + "Video");
        cleanUp();
    }

    public static void deleteFiles(String... files) {
        for (String path : files) {
            FileUtils.delete(new File(path));
        }
    }

    public static void deleteVideosUnder(Context context, String sub) {
        String where = MediaStore.Video.Media.DATA + " LIKE ?";
        // The trailing % makes this a prefix match on the stored path; a _ or % inside the path
        // would also act as a wildcard.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{sub + "%"});
    }

    public static void cleanUp() {
    }
}
