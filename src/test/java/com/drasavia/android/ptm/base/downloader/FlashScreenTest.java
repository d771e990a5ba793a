package com.drasavia.android.ptm.base.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.DeviceTestApp;
import com.drasavia.android.ptm.base.DeviceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApp.class)
public class FlashScreenTest {

    @Test
    public void theCoverIsFetchedAndItsPictureKeptForTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 7};
        DeviceTestSupport.call("PUT", "files?name=cover-spring.png", picture, null);
        DeviceTestSupport.put("jbw/startup/cover", "{\"isShow\":true,\"picUrl\":\"/files/cover-spring.png\"}");

        new FlashScreenTask().execute(app);

        // What the launcher reads on the next start: show it, and the picture on storage.
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        assertTrue(prefs.getBoolean("key_flash_screen_is_show", false));
        assertEquals(DeviceTestSupport.url("files/cover-spring.png"), prefs.getString("key_flash_screen_pic_url"));
        File kept = new File(Environment.getExternalStorageDirectory(), "Zhike-Teacher/Photos/cover-spring.png");
        assertArrayEquals(picture, Files.readAllBytes(kept.toPath()));
    }
}
