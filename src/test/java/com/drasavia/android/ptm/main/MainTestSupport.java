package com.drasavia.android.ptm.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.api.interceptor.SessionInterceptor;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.im.ImClient;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.ui.chat.ChatFragment;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.dxw.http.HttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

import standin.server.Accounts;
import standin.server.StandInServers;

/**
 * What the home, session list and chat tests share: the stand-in servers, the signed-in teacher
 * (13800000001) with the storage and phone permissions the home screen asks for, the other user
 * (13800000002) signed in on the server, the IM connection, and lookups in the screens' views and
 * fragments.
 */
public final class MainTestSupport {

    private static boolean sessionHeader;

    public final StandInServers servers;
    public final Application app;
    public final Accounts.Account me;
    public final Accounts.Account peer;

    public MainTestSupport() throws Exception {
        servers = ImTestSupport.servers();
        app = RuntimeEnvironment.getApplication();
        if (!sessionHeader) {
            // the app's HTTP calls carry the stored login of the running test's application
            HttpClient.getInstance().addInterceptor(new SessionInterceptor(
                    () -> new AccountPrefs(RuntimeEnvironment.getApplication()).getSession()));
            sessionHeader = true;
        }
        // the singletons keep the first test's Application; each test starts with its own
        reset(ImEngine.class, "instance");
        reset(ImClient.class, "instance");
        reset(DaoFactory.class, "helper");
        // the HTTP client keeps the interceptors of earlier tests' Applications, which answer "no login"
        for (String list : new String[]{"requestInterceptors", "responseInterceptors"}) {
            ReflectionHelpers.<List<?>>getField(HttpClient.getInstance(), list).removeIf(i -> holdsOtherApp(i, app));
        }
        me = ImTestSupport.logIn(app, "13800000001");
        peer = servers.accounts.byMobile("13800000002");
        servers.accounts.login(peer.mobile, peer.password);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    public void connect() throws Exception {
        ImClient.getInstance(app).reconnect();
        assertTrue(ImTestSupport.waitFor(() -> ImEngine.getInstance(app).isConnected() && servers.im.isOnline(me.imToken), 20));
    }

    public void close() {
        ImEngine.getInstance(app).disconnect();
        DaoFactory.getInstance(app).getHelper().close();
        // the next test's app opens its own database, not this one, which late writes may still lock
        ReflectionHelpers.setStaticField(DaoFactory.class, "helper", null);
    }

    /**
     * The chat of the session, opened as the app's joinSession opens it.
     */
    public ActivityController<ShellActivity> openChat(SessionDescription session) {
        ShellActivity.Config config = new ShellActivity.Config(app).setFragment(ChatFragment.class)
                .setArguments(ChatFragment.createArgumentsWithAnchor(session, 0));
        return Robolectric.buildActivity(ShellActivity.class, new Intent(app, ShellActivity.class).putExtra("extra_config", config)).setup();
    }

    /**
     * The first fragment of the type below the manager, searching child managers too.
     */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * A finger tap on the row at the position, as the list's item touch listeners see it; never
     * dropped by the app's fast-tap guard.
     */
    public static void tapRow(RecyclerView list, int position) throws Exception {
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -60_000L);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Whether a shown text view below root holds the text.
     */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean holdsOtherApp(Object interceptor, Application current) {
        for (Field field : interceptor.getClass().getDeclaredFields()) {
            Object value = ReflectionHelpers.getField(interceptor, field.getName());
            if (value instanceof Application && value != current) {
                return true;
            }
        }
        return false;
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
