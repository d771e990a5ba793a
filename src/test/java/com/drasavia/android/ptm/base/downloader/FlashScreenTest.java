/*
 * Tests the start-up cover. One test runs FlashScreenTask against DeviceTestSupport's HTTP server
 * and checks what it leaves in PreferenceHelper and on external storage. Two tests start
 * HomeFlashScreenActivity with a one-byte cover file and check where the screen leads: skipping
 * with a logged-in account opens the home class, and waiting out the countdown with no account
 * opens ShellActivity hosting LoginFragment.
 */
package com.drasavia.android.ptm.base.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.HomeFlashScreenActivity;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DeviceTestSupport;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.account.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FlashScreenTest {

    @Test
    public void theCoverIsFetchedAndItsPictureKeptForTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 7};
        // Uploads the picture under the name the cover answer refers to; the body is sent and no
        // session id is given.
        DeviceTestSupport.call("PUT", "files?name=cover-spring.png", picture, null);
        DeviceTestSupport.put("jbw/startup/cover", "{\"isShow\":true,\"picUrl\":\"/files/cover-spring.png\"}");

        // The assertions follow at once, so they rely on execute doing its fetching and saving
        // before it returns.
        new FlashScreenTask().execute(app);

        // What the launcher reads on the next start: show it, and the picture on storage.
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        assertTrue(prefs.getBoolean("key_flash_screen_is_show", false));
        // The relative picUrl "/files/cover-spring.png" must be kept as a full URL on the same
        // server.
        assertEquals(DeviceTestSupport.url("files/cover-spring.png"), prefs.getString("key_flash_screen_pic_url"));
        File kept = new File(Environment.getExternalStorageDirectory(), "Zhike-Teacher/Photos/cover-spring.png");
        // The file is named after the last segment of picUrl and must hold exactly the uploaded
        // bytes.
        assertArrayEquals(picture, Files.readAllBytes(kept.toPath()));
    }

    private static HomeFlashScreenActivity startWithCover(Context app) throws Exception {
        File cover = new File(app.getCacheDir(), "cover.png");
        // The picUrl extra is a local file path; one byte is enough, since only the screen's flow
        // is tested.
        Files.write(cover.toPath(), new byte[]{1});
        return Robolectric.buildActivity(HomeFlashScreenActivity.class,
                new Intent(app, HomeFlashScreenActivity.class).putExtra("picUrl", cover.getPath())).setup().get();
    }

    @Test
    public void theCoverCountsDownWithASkipAndTheSkipOpensHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With an account logged in, the skip leads to the home screen rather than the login.
        ImTestSupport.logIn(app, "13800000001");
        HomeFlashScreenActivity flash = startWithCover(app);
        TextView skip = flash.findViewById(R.id.tv_skip);
        // The label counts the seconds left: 5, 4, ...
        assertTrue(ImTestSupport.waitFor(() -> skip.getText().length() > 0, 5));
        // Formats tv_skip with 0 and turns each "0" into the class [1-5], so the label matches for
        // any count from 1 to 5.
        assertTrue(skip.getText().toString().matches(app.getString(R.string.tv_skip, 0).replace("0", "[1-5]")));

        // Same reset as in the camera test, so the skip click is not treated as a repeat of an
        // earlier one.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -60_000L);
        skip.performClick();

        assertTrue(flash.isFinishing());
        assertEquals("com.drasavia.android.ptm.main.MainActivity", shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterItsTimeTheCoverOpensTheLoginWithoutAnAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HomeFlashScreenActivity flash = startWithCover(app);

        // No skip click here: the activity has to finish by itself once its countdown runs out.
        assertTrue(ImTestSupport.waitFor(flash::isFinishing, 10));
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(ShellActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is reached through a ShellActivity config naming LoginFragment by class
        // name.
        ShellActivity.Config config = next.getParcelableExtra("extra_config");
        assertEquals(LoginFragment.class.getName(), config.fragmentClassName);
    }
}
