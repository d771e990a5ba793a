package com.drasavia.ptm.account;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.api.interceptor.SessionInterceptor;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.dxw.http.HttpClient;
import org.dxw.http.RequestInterceptor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServers;

/**
 * What the account tests share: the stand-in servers (the same ones the IM tests use, as the API
 * base is fixed once per run), the session header the app adds to its calls, the screens opened
 * as the app opens them (a ShellActivity hosting the fragment), and a fresh start for the app's
 * click and captcha guards.
 */
final class AccountTestSupport {

    private static boolean sessionHeader;
    /** The URLs of the app's calls since the last freshStart. */
    static final List<String> requests = new CopyOnWriteArrayList<>();

    private AccountTestSupport() {
    }

    static synchronized StandInServers servers() throws Exception {
        StandInServers servers = ImTestSupport.servers();
        if (!sessionHeader) {
            // the app of the running test: each test has its own
            HttpClient.getInstance().addInterceptor(new SessionInterceptor(
                    () -> new AccountPrefs(RuntimeEnvironment.getApplication()).getSession()));
            HttpClient.getInstance().addInterceptor((RequestInterceptor) request -> {
                requests.add(request.getUrl());
                return null;
            });
            sessionHeader = true;
        }
        return servers;
    }

    /**
     * Each test starts as a freshly started app: no recent tap, request or captcha countdown.
     */
    static void freshStart() throws Exception {
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -60_000L);
        Field lastRequests = ClickUtils.class.getDeclaredField("lastRequestTimes");
        lastRequests.setAccessible(true);
        ((Map<?, ?>) lastRequests.get(null)).clear();
        CaptchaInputFragment.countdownSecondsType2 = 60;
        CaptchaInputFragment.countdownSecondsOther = 60;
        requests.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaIndex());
    }

    /**
     * The device's media index, empty: what the app removes from it is simply not there.
     */
    private static class MediaIndex extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static ShellActivity open(Class<? extends Fragment> fragment, Bundle arguments) {
        ShellActivity.Config config = new ShellActivity.Config(RuntimeEnvironment.getApplication())
                .setFragment(fragment).setArguments(arguments);
        return open(new Intent(RuntimeEnvironment.getApplication(), ShellActivity.class).putExtra("extra_config", config));
    }

    static ShellActivity open(Intent intent) {
        return Robolectric.buildActivity(ShellActivity.class, intent).setup().get();
    }

    /**
     * The screen the activity started last, opened; null when it started none or another
     * activity.
     */
    static ShellActivity next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || !ShellActivity.class.getName().equals(intent.getComponent().getClassName()) ? null : open(intent);
    }

    static String startedFragment(Intent intent) {
        ShellActivity.Config config = intent.getParcelableExtra("extra_config");
        return config.fragmentClassName;
    }

    /**
     * A tap, never dropped by the app's fast-tap guard.
     */
    static void click(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    /**
     * A tap on the view (of a screen or a dialog), never dropped by the fast-tap guard.
     */
    static void tap(View view) throws Exception {
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -60_000L);
        view.performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Types the SMS code into the code input of the captcha screen.
     */
    static void typeCode(Activity activity, String code) {
        ViewGroup input = activity.findViewById(R.id.verify_code_view);
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof EditText) {
                ((EditText) input.getChildAt(i)).setText(code);
            }
        }
    }

    /**
     * The fragment the screen hosts.
     */
    static <T extends Fragment> T fragment(ShellActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    /**
     * Taps the view showing the text, below root (a dialog's or a screen's).
     */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when a view below root shows the text.
     */
    static boolean showsText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The text of the latest toast, a plain one or one with its own view (the app's toasts).
     */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : firstText(view);
    }

    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return ImTestSupport.waitFor(condition, 15);
    }
}
