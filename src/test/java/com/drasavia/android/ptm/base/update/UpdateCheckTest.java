/*
 * Tests UpdateChecker against the device test servers. Before each test, the servers are started,
 * the static UpdateChecker.shownCount is zeroed and a ShellActivity with a bare fragment is
 * opened. One test serves version code 12 with a package file, taps update, and checks the
 * installer intent and the downloaded bytes. The other serves the installed code 11 and expects
 * the no-updates toast and no dialog.
 */
package com.drasavia.android.ptm.base.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.DeviceTestSupport;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private BaseActivity activity;

    @Before
    public void openAScreen() throws Exception {
        DeviceTestSupport.servers();
        // A static counter, so a value left by an earlier test would carry over without this
        // reset.
        UpdateChecker.shownCount = 0;
        ShellActivity.Config config = new ShellActivity.Config(RuntimeEnvironment.getApplication())
                .setFragment(Fragment.class).setArguments(new Bundle());
        activity = Robolectric.buildActivity(ShellActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShellActivity.class).putExtra("extra_config", config)).setup().get();
    }

    @Test
    public void aNewerPackageIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // The package body; the test checks that it reaches the cache file byte for byte.
        byte[] apk = {'P', 'K', 3, 4, 20, 0, 8, 0};
        DeviceTestSupport.call("PUT", "files?name=teacher-12.apk", apk, null);
        // The upgrade endpoint offers version code 12, above the installed 11, with a download URL
        // that points at the file just put.
        DeviceTestSupport.put("jbw/package/upgrade?appv=release",
                "{\"versionCode\":12,\"versionName\":\"1.2.0\",\"description\":\"修复了已知问题\",\"downloadUrl\":\"/files/teacher-12.apk\"}");

        // The check runs asynchronously; its dialog appears later.
        new UpdateChecker(activity, true, null).check();
        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_version_title)).getText().toString().contains("1.2.0"));
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.tv_version_hint)).getText().toString());

        // Tapping update downloads the file and then starts the installer activity.
        dialog.findViewById(R.id.btn_update_now).performClick();
        assertTrue(ImTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is shared through the app's own provider, whose authority is the package name
        // plus .fileProvider.
        assertEquals(activity.getPackageName() + ".fileProvider", install.getData().getAuthority());
        // The download lands in the external cache, named after versionName: 1.2.0.apk.
        File downloaded = new File(activity.getExternalCacheDir(), "1.2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void nothingIsOfferedWhenTheAppIsCurrent() throws Exception {
        // The installed version code is 11, equal to the offered one, so no update is offered.
        assertEquals(11, activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode());
        DeviceTestSupport.put("jbw/package/upgrade?appv=release",
                "{\"versionCode\":11,\"versionName\":\"1.1.0\",\"description\":\"\",\"downloadUrl\":\"/files/teacher-11.apk\"}");

        new UpdateChecker(activity, true, null).check();

        String current = activity.getString(R.string.no_version_updates);
        assertTrue(ImTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null, 10));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text_view);
        assertEquals(current, toast.getText().toString());
        // A current app gets only the toast, never the version dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
