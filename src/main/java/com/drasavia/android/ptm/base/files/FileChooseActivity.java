/*
 * Lets the user pick any openable file with the system ACTION_GET_CONTENT picker and hands the
 * caller a file path instead of a content Uri. The picker is launched once, on first creation. On
 * success a background thread copies the content into a cache subfolder. Back on the UI thread the
 * activity sets its result and finishes, and callers read the path with getResultPath.
 */
package com.drasavia.android.ptm.base.files;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a file to send: the system's document picker chooses it, and a copy in the app's cache
 * comes back as a path (the chat sends files from a path). Nothing chosen gives RESULT_CANCELED.
 */
public class FileChooseActivity extends Activity {

    private static final String EXTRA_PATH = "extra_file_path";
    private static final int REQUEST_PICK = 1;

    /**
     * The outcome arrives in the caller's own onActivityResult under the requestCode given here;
     * REQUEST_PICK is used only between this activity and the picker.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileChooseActivity.class), requestCode);
    }

    /**
     * Returns null both for a null Intent and for a result without the path extra, so a cancelled
     * pick reads as null.
     */
    public static String getResultPath(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation such as a rotation, the picker started
        // earlier is still pending, and starting it again would open a second one.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Uri uri = data == null ? null : data.getData();
        // Any other request code, a cancelled picker or a result without a Uri ends with
        // RESULT_CANCELED and no data.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The copy reads the whole content, so it runs on its own thread, while setResult and
        // finish go back to the UI thread through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = copyToCache(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed copy gives a null path and RESULT_CANCELED; the extra is set
                        // either way.
                        setResult(path != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_PATH, path));
                        finish();
                    }
                });
            }
        }, "file-choose").start();
    }

    private String copyToCache(Uri uri) {
        // Copies land in cacheDir/chosen_files under the display name, so a later file with the
        // same name replaces the earlier copy.
        File dir = new File(getCacheDir(), "chosen_files");
        dir.mkdirs();
        File target = new File(dir, displayName(uri));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private String displayName(Uri uri) {
        // The provider's DISPLAY_NAME is preferred, and getName keeps only its last path component
        // so the copy stays directly inside the folder.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0)).getName();
            }
        } catch (Exception ignored) {
        }
        // Falls back to the Uri's last segment, and without one to a name built from the current
        // time in milliseconds.
        String last = uri.getLastPathSegment();
        return last != null ? new File(last).getName() : "file_" + System.currentTimeMillis();
    }
}
