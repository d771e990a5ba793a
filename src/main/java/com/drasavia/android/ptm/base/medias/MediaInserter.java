/*
 * Registers image and video files with the system media store so they appear in the gallery. The
 * import methods first copy the file into a fixed folder under external storage and register the
 * copy. The add methods register the file where it already is. Both read the dimensions (and for
 * video the duration) from the file, insert a row through the content resolver, and return a file
 * Uri for the registered path, or null when that file is missing or empty.
 */
package com.drasavia.android.ptm.base.medias;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.drasavia.android.ptm.base.FileUtils;

import java.io.File;

/*
 * 资源添加工具
 */
public class MediaInserter {
    public static Uri importVideo(Context context, String path) {
        // From here on only the copy is read and registered, not the original path.
        path = copyToAlbum(path);
        VideoInfo info = getVideoInfo(path);
        return insertVideoRecord(context, path, info.width, info.height, info.duration);
    }

    public static Uri addVideo(Context context, String path) {
        VideoInfo info = getVideoInfo(path);
        return insertVideoRecord(context, path, info.width, info.height, info.duration);
    }

    /**
     * Returns null without inserting when the file is missing or empty. The MIME type is always
     * video/mp4. DATE_ADDED is written in seconds and DATE_TAKEN in milliseconds, e.g. 5000123 ms
     * gives 5000 and 5000123.
     */
    public static Uri insertVideoRecord(Context context, String path, int width, int height, int duration) {
        File videoFile = new File(path);
        if (!videoFile.exists() || videoFile.length() <= 0) {
            return null;
        }

        long timestamp = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.DATE_ADDED, timestamp / 1000);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, timestamp);
        values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        values.put(MediaStore.MediaColumns.DURATION, duration);
        // The content Uri returned by insert is not used; callers get a file Uri built from the
        // path instead.
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return Uri.fromFile(new File(path));
    }

    public static Uri importImage(Context context, String path) {
        // 复制到相册
        path = copyToAlbum(path);
        // 读取图片大小
        ImageInfo info = getImageInfo(path);
        // info.path is the copied path, because getImageInfo echoes back the path it was given.
        return insertImageRecord(context, info.path, info.width, info.height);
    }

    public static Uri addImage(Context context, String path) {
        ImageInfo info = MediaInserter.getImageInfo(path);
        return insertImageRecord(context, info.path, info.width, info.height);
    }

    public static Uri insertImageRecord(Context context, String path, int width, int height) {
        File imageFile = new File(path);
        if (!imageFile.exists() || imageFile.length() <= 0) {
            return null;
        }

        long timestamp = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        // The MIME type is always image/jpeg, whatever format the file actually has.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATE_ADDED, timestamp / 1000);
        values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, timestamp);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return Uri.fromFile(new File(path));
    }

    /**
     * If the source cannot be opened, the retriever is released and the exception is rethrown to
     * the caller. If any of the three metadata values is missing or not a number, the method
     * returns width, height and duration of 0 instead of failing.
     */
    public static VideoInfo getVideoInfo(String path) {
        int width, height, duration;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
            throw e;
        }

        try {
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return new VideoInfo(path, width, height, duration);
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }

        return new VideoInfo(path, 0, 0, 0);
    }

    public static ImageInfo getImageInfo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so no bitmap is allocated. For a file that cannot be
        // decoded, outWidth and outHeight are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new ImageInfo(path, options.outWidth, options.outHeight);
    }

    /**
     * Keeps the original file name inside the album folder and returns the target path whatever
     * the copy did. If nothing was written there, the later insert call returns null.
     */
    public static String copyToAlbum(String path) {
        String albumFile = getAlbumPath(FileUtils.getFileName(path));
        FileUtils.copyFile(path, albumFile);
        return albumFile;
    }

    public static String getAlbumPath(String fileName) {
        // The album folder sits at the root of external storage and is created on first use.
        String albumRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "Acme-App_ALBUM" + File.separator;
        File dirFile = new File(albumRootPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return albumRootPath + fileName;
    }
}
