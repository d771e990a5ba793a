package com.drasavia.android.ptm.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.ptm.HomeFlashScreenActivity;
import com.drasavia.android.ptm.LauncherActivity;
import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.apps.service.UploadService;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.dialog.CommonDialog;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.main.MainActivity;
import com.drasavia.android.ptm.push.JLBPushIntentServiceV2;
import com.drasavia.ptm.account.AccountRes;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs that begin at the launcher, with LittleCarpApp as the Application, against the
 * stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static final String MOBILE = "13800000001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.servers();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void noAccount_asksPermissions_thenShowsLogin() throws Exception {
        Intent next = answerPermissions(launch(), PackageManager.PERMISSION_GRANTED);
        assertTrue(app instanceof LittleCarpApp);
        assertEquals(ShellActivity.class.getName(), next.getComponent().getClassName());
        ShellActivity.Config config = next.getParcelableExtra("extra_config");
        assertEquals(LoginFragment.class.getName(), config.fragmentClassName);
    }

    @Test
    public void login_reachesHome() throws Exception {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class,
                answerPermissions(launch(), PackageManager.PERMISSION_GRANTED)).setup().get();
        ((EditText) shell.findViewById(AccountRes.ViewIds.edit_mobile)).setText(MOBILE);
        ((EditText) shell.findViewById(AccountRes.ViewIds.edit_pwd)).setText("123456");
        shell.findViewById(AccountRes.ViewIds.tv_login).performClick();
        Intent home = waitForStart(shell);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(AccountPrefs.isLoggedIn(app));
    }

    @Test
    public void loggedIn_opensHome_orFlashScreenWhenItsImageIsThere() throws Exception {
        ImTestSupport.logIn(app, MOBILE);
        Intent home = answerPermissions(launch(), PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        File image = new File(Environment.getExternalStorageDirectory(), "Zhike-Teacher/Photos/cover.png");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        PreferenceHelper.getInstance(app).putString("key_flash_screen_pic_url", "http://127.0.0.1/cover.png");
        PreferenceHelper.getInstance(app).putBoolean("key_flash_screen_is_show", true);
        Intent flash = answerPermissions(launch(), PackageManager.PERMISSION_GRANTED);
        assertEquals(HomeFlashScreenActivity.class.getName(), flash.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), flash.getStringExtra("picUrl"));
    }

    @Test
    public void deniedPermissions_showDialog_thenSettingsOrClose() throws Exception {
        LauncherActivity launcher = launch();
        assertEquals(null, answerPermissions(launcher, PackageManager.PERMISSION_DENIED));
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.confirmButton.performClick();
        Intent settings = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        LauncherActivity second = launch();
        answerPermissions(second, PackageManager.PERMISSION_DENIED);
        ((CommonDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void logout_opensLogin_andClearsPushUploadsImAndLocalData() throws Exception {
        ImTestSupport.logIn(app, MOBILE);
        answerPermissions(launch(), PackageManager.PERMISSION_GRANTED);
        PreferenceHelper.getInstance(app).putBoolean("key_flash_screen_is_show", true);
        Shadows.shadowOf(app).clearNextStartedActivities();

        AppDelegateProxy.from(app).logout(app);
        ShadowLooper.idleMainLooper();

        Intent login = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShellActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AccountPrefs.isLoggedIn(app));
        assertFalse(ImEngine.getInstance(app).isConnected());
        assertEquals(UploadService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent push = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(push);
        assertEquals(JLBPushIntentServiceV2.class.getName(), push.getComponent().getClassName());
        assertFalse(PreferenceHelper.getInstance(app).getBoolean("key_flash_screen_is_show", false));
    }

    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /**
     * Answers the launcher's permission request and returns the screen it goes to (null if none).
     */
    private Intent answerPermissions(Activity launcher, int result) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(launcher);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        if (result == PackageManager.PERMISSION_GRANTED) {
            Shadows.shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            Shadows.shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return result == PackageManager.PERMISSION_GRANTED ? waitForStart(launcher) : null;
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        ImTestSupport.waitFor(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null, 10);
        return started[0];
    }
}
