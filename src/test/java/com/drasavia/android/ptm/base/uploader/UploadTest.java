/*
 * Checks JPEG uploads end to end against the device test servers. The test logs in, writes a small
 * file and uploads it through UploadManager.createJpeg. It checks the stored key's form and that
 * the returned URL serves the same bytes. It then deletes the file and expects an identical URL
 * from a second call.
 */
package com.drasavia.android.ptm.base.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drasavia.android.ptm.base.DeviceTestSupport;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.source.MediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Test
    public void aPhotoIsUploadedOnceAndItsUrlServesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DeviceTestSupport.servers();
        ImTestSupport.logIn(app, "13800000001");
        File photo = new File(app.getCacheDir(), "homework.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);

        MediaSource uploaded = UploadManager.getDefault(app).createJpeg(photo.getPath());

        // second holds the stored key: a fixed prefix followed by
        // ThumbnailUploader.transcodePrefix, ending in .jpeg even though the file ends in .jpg.
        assertTrue(uploaded.second.startsWith("app/OSS_KEY_ID_PLACEHOLDER_1/" + ThumbnailUploader.transcodePrefix));
        assertTrue(uploaded.second.endsWith(".jpeg"));
        // Fetches the returned URL over the network and expects the exact bytes written.
        try (InputStream in = new URL(uploaded.getUrl()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // The same file again comes from the upload records: nothing is read or sent.
        assertTrue(photo.delete());
        // Only the path string still matches, since the file is gone; an equal URL shows that the
        // record was found by it.
        assertEquals(uploaded.getUrl(), UploadManager.getDefault(app).createJpeg(photo.getPath()).getUrl());
    }
}
