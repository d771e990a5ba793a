package com.drasavia.ptm.contacts.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.contacts.ContactsTestSupport;
import com.drasavia.ptm.contacts.service.SyncContactsService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import standin.server.Accounts;

/**
 * What the contacts screens' tests share: a signed-in user on the stand-in servers, the screens
 * opened as the app opens them (a ShellActivity hosting the fragment), taps that the app's
 * fast-tap guard never drops, the contacts syncs the screens start, and calls to the servers as
 * another user makes them.
 */
final class ContactsUiSupport {

    private ContactsUiSupport() {
    }

    static ContactsTestApp app() {
        return (ContactsTestApp) RuntimeEnvironment.getApplication();
    }

    static Accounts.Account logIn(String mobile) throws Exception {
        return ContactsTestSupport.logIn(app(), mobile);
    }

    /**
     * A call to the stand-in HTTP server as the user of the mobile number; returns the data.
     */
    static Object callAs(String mobile, String path, JSONObject body) throws Exception {
        return ContactsTestSupport.call(mobile, path, body);
    }

    static ShellActivity open(Class<? extends Fragment> fragment, Bundle arguments) {
        ShellActivity.Config config = new ShellActivity.Config(app()).setFragment(fragment).setArguments(arguments);
        return open(new Intent(app(), ShellActivity.class).putExtra("extra_config", config));
    }

    static ShellActivity open(Intent intent) {
        return Robolectric.buildActivity(ShellActivity.class, intent).setup().get();
    }

    /**
     * The ShellActivity screen the activity started last, opened; null when it started none.
     */
    static ShellActivity next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || !ShellActivity.class.getName().equals(intent.getComponent().getClassName()) ? null : open(intent);
    }

    static String fragmentOf(Intent intent) {
        ShellActivity.Config config = intent.getParcelableExtra("extra_config");
        return config.fragmentClassName;
    }

    /**
     * Runs every contacts sync the app started.
     */
    static void runSyncs() throws Exception {
        Method handle = SyncContactsService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (SyncContactsService.class.getName().equals(intent.getComponent().getClassName())) {
                handle.invoke(Robolectric.buildService(SyncContactsService.class, intent).create().get(), intent);
            }
        }
    }

    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return ImTestSupport.waitFor(condition, 10);
    }

    /**
     * A tap that the app's fast-tap guard never drops.
     */
    static void tap(View view) throws Exception {
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, android.os.SystemClock.elapsedRealtime() - 10_000L);
        view.performClick();
    }

    /**
     * The list row that holds the view.
     */
    static View row(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * A finger tap on the list row that holds the view, for lists that take taps by touch.
     */
    static void tapRow(View view) {
        View list = view;
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) {
            x += list.getLeft();
            y += list.getTop();
            list = (View) list.getParent();
        }
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The shown view (in the activity, or in the latest dialog when dialog is true) whose text is
     * the given one; null when there is none.
     */
    static View withText(Activity activity, boolean dialog, CharSequence text) {
        Dialog latest = ShadowDialog.getLatestDialog();
        View root = dialog ? latest.getWindow().getDecorView() : activity.getWindow().getDecorView();
        return find(root, text.toString());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
