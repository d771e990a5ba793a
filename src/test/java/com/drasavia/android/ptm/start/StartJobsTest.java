/*
 * Runs the app's start-up flows under Robolectric, with the local servers started by ImTestSupport
 * before the Application is fetched. One test checks what the Application wired at start: HTTP
 * interceptors, IM handlers, push and network watching. The others drive LauncherActivity through
 * its permission request to login, home, the flash screen or the denied-permission dialog, and a
 * last test checks what logout clears. answerPermissions grants or denies the request and returns
 * the next screen, waitForStart polls for it, nextStarted skips permission-request entries, and
 * tap gets past the click guard.
 */
package com.drasavia.android.ptm.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.ptm.HomeFlashScreenActivity;
import com.drasavia.android.ptm.LauncherActivity;
import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.apps.service.UploadService;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.api.interceptor.HeaderInterceptor;
import com.drasavia.android.ptm.base.api.interceptor.HostInterceptor;
import com.drasavia.android.ptm.base.api.interceptor.LogInterceptor;
import com.drasavia.android.ptm.base.api.interceptor.NetworkInterceptor;
import com.drasavia.android.ptm.base.api.interceptor.SessionInterceptor;
import com.drasavia.android.ptm.base.api.interceptor.TokenExpiredInterceptor;
import com.drasavia.android.ptm.base.widget.dialog.CommonDialog;
import com.drasavia.android.ptm.im.IMEngine;
import com.drasavia.android.ptm.im.intercept.ErrorCodeInterceptor;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.main.MainActivity;
import com.drasavia.android.ptm.push.JLBPushIntentServiceV2;
import com.drasavia.android.ptm.push.JLBPushService;
import com.drasavia.ptm.account.PushClientIdInterceptor;
import com.drasavia.ptm.account.AccountRes;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.dxw.http.HttpClient;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
    /**
     * The account the logged-in tests sign in with; the password login test uses a different one.
     */
    private static final String MOBILE = "13800000001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The servers are started before each test so that network calls made by the Application
        // and the screens have somewhere to go.
        ImTestSupport.servers();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theApplicationJoinsEveryModuleAtStart() throws Exception {
        // HTTP interceptors, for every request and every answer
        List<Object> interceptors = new ArrayList<>(ReflectionHelpers.<List<Object>>getField(HttpClient.getInstance(), "requestInterceptors"));
        // Both interceptor lists are read by reflection and reduced to their classes, so order and
        // duplicates do not matter.
        interceptors.addAll(ReflectionHelpers.<List<Object>>getField(HttpClient.getInstance(), "responseInterceptors"));
        Set<Class<?>> kinds = new HashSet<>();
        for (Object interceptor : interceptors) {
            kinds.add(interceptor.getClass());
        }
        // containsAll allows interceptors beyond these seven, but each of the seven must be
        // present.
        assertTrue(kinds.containsAll(Arrays.asList(LogInterceptor.class, NetworkInterceptor.class, HostInterceptor.class,
                SessionInterceptor.class, PushClientIdInterceptor.class, TokenExpiredInterceptor.class, HeaderInterceptor.class)));
        // the IM module: the app's handler on the connection, the error-code check on its answers
        Object connection = ReflectionHelpers.getField(ImEngine.getInstance(app), "connection");
        // IMEngine must be registered both as a session handler and as a packet handler on the
        // connection.
        assertTrue(ReflectionHelpers.<List<?>>getField(connection, "sessionHandlers").stream().anyMatch(h -> h instanceof IMEngine));
        assertTrue(ReflectionHelpers.<List<?>>getField(connection, "packetHandlers").stream().anyMatch(h -> h instanceof IMEngine));
        assertTrue(ReflectionHelpers.<List<?>>getField(connection, "responseInterceptors").stream().anyMatch(i -> i instanceof ErrorCodeInterceptor));
        // push started, and the network watched for IM reconnects
        Intent push = Shadows.shadowOf(app).getNextStartedService();
        // getNextStartedService consumes the queue, so the push service is expected to be the
        // first service started.
        assertEquals(JLBPushService.class.getName(), push.getComponent().getClassName());
        // Exactly one network callback may be registered.
        assertEquals(1, Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().size());
    }

    @Test
    public void noAccount_asksPermissions_thenShowsLogin() throws Exception {
        // With no account, the launcher asks for permissions and, once they are granted, opens
        // ShellActivity configured with LoginFragment.
        Intent next = answerPermissions(launch(), PackageManager.PERMISSION_GRANTED);
        assertTrue(app instanceof LittleCarpApp);
        assertEquals(ShellActivity.class.getName(), next.getComponent().getClassName());
        ShellActivity.Config config = next.getParcelableExtra("extra_config");
        assertEquals(LoginFragment.class.getName(), config.fragmentClassName);
    }

    @Test
    public void login_reachesHome() throws Exception {
        // The shell is built from the intent the launcher started, so it shows the login page.
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class,
                answerPermissions(launch(), PackageManager.PERMISSION_GRANTED)).setup().get();
        // Password login, with an account whose profile is complete: no profile steps between.
        tap(shell.findViewById(AccountRes.ViewIds.tv_login_type));
        ((EditText) shell.findViewById(AccountRes.ViewIds.edit_mobile)).setText("13800000002");
        ((EditText) shell.findViewById(AccountRes.ViewIds.edit_pwd)).setText("123456");
        // Taps bypass the fast-tap guard; the mobile and password fields are filled before the
        // login tap.
        tap(shell.findViewById(AccountRes.ViewIds.tv_login));
        // The login answer goes through the network, so the started screen is polled for rather
        // than read once.
        Intent home = waitForStart(shell);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(AccountPrefs.isLoggedIn(app));
    }

    @Test
    public void loggedIn_opensHome_orFlashScreenWhenItsImageIsThere() throws Exception {
        // The account is logged in before launch, so the launcher skips login and goes home.
        ImTestSupport.logIn(app, MOBILE);
        Intent home = answerPermissions(launch(), PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // Once the image file exists at this path and both flash-screen preferences are set, the
        // same launch goes to HomeFlashScreenActivity.
        File image = new File(Environment.getExternalStorageDirectory(), "Zhike-Teacher/Photos/cover.png");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        PreferenceHelper.getInstance(app).putString("key_flash_screen_pic_url", "http://127.0.0.1/cover.png");
        PreferenceHelper.getInstance(app).putBoolean("key_flash_screen_is_show", true);
        // Permissions were granted by the first launch, so answerPermissions takes its no-request
        // branch here.
        Intent flash = answerPermissions(launch(), PackageManager.PERMISSION_GRANTED);
        assertEquals(HomeFlashScreenActivity.class.getName(), flash.getComponent().getClassName());
        // picUrl carries the local file path, not the stored URL.
        assertEquals(image.getAbsolutePath(), flash.getStringExtra("picUrl"));
    }

    @Test
    public void deniedPermissions_showDialog_thenSettingsOrClose() throws Exception {
        LauncherActivity launcher = launch();
        // A denial returns null because no screen follows; the launcher shows a CommonDialog
        // instead.
        assertEquals(null, answerPermissions(launcher, PackageManager.PERMISSION_DENIED));
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming opens the app's details page in system settings.
        tap(dialog.confirmButton);
        Intent settings = nextStarted(launcher);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // A second launcher asks again; cancelling its dialog finishes it.
        LauncherActivity second = launch();
        answerPermissions(second, PackageManager.PERMISSION_DENIED);
        tap(((CommonDialog) ShadowDialog.getLatestDialog()).cancelButton);
        assertTrue(second.isFinishing());
    }

    @Test
    public void logout_opensLogin_andClearsPushUploadsImAndLocalData() throws Exception {
        ImTestSupport.logIn(app, MOBILE);
        // Launching first puts the app in its logged-in state. Clearing the recorded starts
        // afterwards leaves only what logout starts.
        answerPermissions(launch(), PackageManager.PERMISSION_GRANTED);
        PreferenceHelper.getInstance(app).putBoolean("key_flash_screen_is_show", true);
        Shadows.shadowOf(app).clearNextStartedActivities();

        AppDelegateProxy.from(app).logout(app);
        // Idling the main looper runs the logout work that was posted to it.
        ShadowLooper.idleMainLooper();

        Intent login = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ShellActivity.class.getName(), login.getComponent().getClassName());
        // The login screen starts with FLAG_ACTIVITY_CLEAR_TASK so that no earlier screens stay
        // below it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AccountPrefs.isLoggedIn(app));
        assertFalse(ImEngine.getInstance(app).isConnected());
        // Logout stops UploadService and disconnects IM as well as clearing the login.
        assertEquals(UploadService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The push client is unbound by the push intent service.
        Intent push;
        // Other services may have started too, so the loop skips them until it finds the push
        // intent service; null means it never started.
        do {
            push = Shadows.shadowOf(app).getNextStartedService();
        } while (push != null && !JLBPushIntentServiceV2.class.getName().equals(push.getComponent().getClassName()));
        assertNotNull(push);
        // The flash-screen flag set before logout must be false afterwards.
        assertFalse(PreferenceHelper.getInstance(app).getBoolean("key_flash_screen_is_show", false));
    }

    private LauncherActivity launch() {
        // setup runs the launcher through create, start and resume, which is when it asks for
        // permissions or goes on.
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /**
     * Answers the launcher's permission request and returns the screen it goes to (null if none).
     */
    private Intent answerPermissions(Activity launcher, int result) throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(launcher);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // No recorded request together with a granted answer means the launcher already had its
        // permissions and moved on by itself.
        if (request == null && result == PackageManager.PERMISSION_GRANTED) {
            // Granted before: the launcher asks nothing and goes on.
            return waitForStart(launcher);
        }
        assertNotNull(request);
        // READ_PHONE_STATE must be among the permissions requested.
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The grant or denial is applied to the app's shadow as well, so permission checks
            // made later agree with the callback below.
            Shadows.shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            Shadows.shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        // Every requested permission gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Only a grant leads to a next screen; a denial returns null and leaves the dialog to the
        // caller.
        return result == PackageManager.PERMISSION_GRANTED ? waitForStart(launcher) : null;
    }

    /**
     * A tap, never dropped by the app's fast-tap guard.
     */
    private static void tap(View view) {
        // Setting the static lastClickTime to -60,000 makes the guard see a long gap since the
        // last click, so performClick goes through.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -60_000L);
        view.performClick();
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        // A one-element array lets the lambda store the intent it found.
        Intent[] started = new Intent[1];
        // The result of waitFor is not checked; on timeout started[0] stays null and the caller's
        // assertions fail.
        ImTestSupport.waitFor(() -> (started[0] = nextStarted(activity)) != null, 10);
        return started[0];
    }

    /**
     * The next screen the activity started, past the permission requests Robolectric records as
     * started activities.
     */
    private static Intent nextStarted(Activity activity) {
        Intent next;
        do {
            // Robolectric records permission requests as started activities with the
            // REQUEST_PERMISSIONS action; the loop skips those until a real screen or null.
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }
}
