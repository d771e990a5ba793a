/*
 * Start command: runs the stand-in servers on loopback and the app under Robolectric from its
 * manifest, then prints the screen shown and saves a PNG of it. Not a test (surefire runs it only
 * when named: -Dtest=StartApp).
 */
package standin.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drasavia.ptm.account.service.AccountPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.server.Accounts;
import standin.server.StandInServers;

/**
 * Starts the program as the system would: the Application named in the manifest, then the
 * MAIN/LAUNCHER activity, following every activity it starts. Properties: start.account (a mobile
 * of stubs/server/accounts.txt: starts logged in as that account), start.png (where the picture
 * goes, default target/start-screen.png), start.seconds (how long to follow, default 20).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers(StandInServers.defaultAccountsFile(), 0, 0);
        System.setProperty("ptm.standin", servers.property());
        System.out.println("stand-in servers: -Dptm.standin=" + servers.property());
    }

    @AfterClass
    public static void stopServers() throws Exception {
        servers.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String mobile = System.getProperty("start.account", "");
        if (!mobile.isEmpty()) {
            Accounts.Account account = servers.accounts.byMobile(mobile);
            String session = servers.accounts.login(mobile, account.password);
            new AccountPrefs(app).saveLoginSession(account.uid, account.imToken, mobile, account.nickName, "",
                    session, "teacher", String.valueOf(account.gender), 7);
            System.out.println("logged in as " + mobile);
        }
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        // Only the first MAIN/LAUNCHER match is started, while an Android launcher shows each such
        // activity as its own entry.
        main.setClassName(app, launchers.get(0).activityInfo.name);
        Activity shown = follow(launch(main), Long.getLong("start.seconds", 20));
        System.out.println("screen: " + describe(shown));
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        save(shown, png);
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the loopers, answers permission requests with the grant, and moves to each activity
     * started until nothing new starts for two seconds.
     */
    private static Activity follow(Activity current, long seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        long quietSince = System.currentTimeMillis();
        ShadowActivity.PermissionsRequest answered = null;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 2000) {
            ShadowLooper.idleMainLooper();
            ShadowActivity shadow = Shadows.shadowOf(current);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                // A new int array holds only zeros, and zero is PackageManager.PERMISSION_GRANTED,
                // so every requested permission comes back granted without the dialog Android
                // would show.
                int[] results = new int[request.requestedPermissions.length];
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                quietSince = System.currentTimeMillis();
            }
            Intent next = shadow.getNextStartedActivity();
            // Only intents naming an explicit component are followed; an implicit intent is
            // dropped here, while Android would resolve it to a matching activity.
            if (next != null && next.getComponent() != null) {
                current = launch(next);
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return current;
    }

    private static String describe(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    text.append(" / ").append(fragment.getClass().getName());
                }
            }
        }
        return text.toString();
    }

    private static void save(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Context context = activity;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
