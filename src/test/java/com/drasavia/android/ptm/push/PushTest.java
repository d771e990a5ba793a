/*
 * Checks the push flow, with DeviceTestApp as the application unless a test overrides it. The
 * client id is stored and bound on the server, and transmitted messages become notifications whose
 * taps carry the session key and chat type. Logout unbinds the user's alias, a disabled app switch
 * shows nothing, and screens restart push under a throttle. startPush signs a user in, initialises
 * the push manager and builds the intent service by hand. deliver then acts as the platform, so
 * each step that starts work must be followed by deliver before asserting.
 */
package com.drasavia.android.ptm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.drasavia.android.ptm.AppHostCallbacks;
import com.drasavia.android.ptm.HomeFlashScreenActivity;
import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.DeviceTestApp;
import com.drasavia.android.ptm.base.DeviceTestSupport;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.push.SwitchablePushNotifier;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.main.ViewPushContentAction;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceTestApp.class)
public class PushTest {

    /**
     * Title, content, session key, target token, tags and chat type 2.
     * eachChatsNotificationOpensItsOwnChat reuses it with only the session key replaced.
     */
    private static final String MESSAGE = "{\"title\":\"王老师\",\"content\":\"明天的课改到下午\",\"sessionKey\":\"s-10001-10002\","
            + "\"tagetUserToken\":\"u10001\",\"sessionTags\":0,\"chatType\":2}";

    private Application app;
    /**
     * Created once per test and fed intents directly by deliver, because nothing else runs this
     * intent service here.
     */
    private JLBPushIntentServiceV2 service;

    @Before
    public void startPush() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceTestSupport.servers();
        ImTestSupport.logIn(app, "13800000002");
        PushManager.getInstance().init(app);
        service = Robolectric.buildService(JLBPushIntentServiceV2.class).create().get();
    }

    /**
     * Runs what the push service started on the app's intent service, as the platform would.
     */
    private void deliver() {
        // Robolectric's getNextStartedService removes the intent it returns, so the loop drains
        // every queued start. Intents for other services are discarded, not run.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (JLBPushIntentServiceV2.class.getName().equals(intent.getComponent().getClassName())) {
                // onHandleIntent runs synchronously on the test thread, so its effects are visible
                // as soon as deliver returns.
                service.onHandleIntent(intent);
            }
        }
    }

    @Test
    public void theClientIdIsKeptAndBoundAndAMessageInTheBackgroundBecomesANotification() throws Exception {
        // Handing the service what init started is what stores the client id checked next.
        deliver();
        String cid = com.igexin.sdk.PushManager.getInstance().getClientid(app);
        assertEquals(cid, PreferenceHelper.getInstance(app).getString("key_push_client_id"));
        String session = new AccountPrefs(app).getSession().getSessionId();
        // Polls the server's device lookup with this user's session until it reports the same cid,
        // proving the binding reached the server.
        assertTrue(ImTestSupport.waitFor(() -> cid.equals(new JSONObject(DeviceTestSupport.call("GET",
                "zas/push/findClientDevicePush", null, session)).getJSONObject("data").optString("cid")), 10));

        // The notifier is switched on first and the send must report success. The second deliver
        // hands the message to the service, which posts the notification.
        SwitchablePushNotifier.getInstance(app).setEnabled(true);
        assertTrue(com.igexin.sdk.PushManager.getInstance().sendTransmitMessage(app, MESSAGE.getBytes(StandardCharsets.UTF_8)));
        deliver();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("王老师", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天的课改到下午", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping it opens the app's home screen on the pushed chat.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("com.drasavia.zhixuezhen.action.VIEW_PUSH_CONTENT", tap.getAction());
        assertEquals("s-10001-10002", tap.getStringExtra("extra_push_session_Key"));
        assertEquals(2, tap.getIntExtra("extra_push_chat_type", 0));

        // The home screen hands the tap to ViewPushContentAction, which joins the chat.
        new ViewPushContentAction().handle(Robolectric.buildActivity(Activity.class).setup().get(), tap);
        // DeviceTestApp records each target it opens. One "session:" entry containing the key
        // shows the tap joined that chat.
        List<String> opened = ((DeviceTestApp) app).opened;
        assertEquals(1, opened.size());
        assertTrue(opened.get(0).startsWith("session:") && opened.get(0).contains("s-10001-10002"));
    }

    @Test
    @Config(application = LittleCarpApp.class)
    public void aTapWhoseForwardLinkIsNotSupportedOpensItsFallbackLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent has no action, only a forward URL naming no page and a fallback URL. The
        // assertion only requires that ShellActivity was started.
        new ViewPushContentAction().handle(activity, new Intent()
                .putExtra("extra_forward_url", "/no/such/page").putExtra("extra_fallback_url", "/upload/tasks"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShellActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachChatsNotificationOpensItsOwnChat() throws Exception {
        deliver();
        SwitchablePushNotifier.getInstance(app).setEnabled(true);
        // Two messages that differ only in session key, both handed to the service by the single
        // deliver that follows.
        for (String key : new String[]{"s-10001-10002", "s-10003-10002"}) {
            com.igexin.sdk.PushManager.getInstance().sendTransmitMessage(app, MESSAGE.replace("s-10001-10002", key).getBytes(StandardCharsets.UTF_8));
        }
        deliver();

        Set<String> opens = new HashSet<>();
        for (Notification shown : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            opens.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("extra_push_session_Key"));
        }
        // As sets, every expected key must appear on some notification and no other key may, in
        // any order.
        assertEquals(new HashSet<>(Arrays.asList("s-10001-10002", "s-10003-10002")), opens);
    }

    @Test
    @Config(application = LittleCarpApp.class)
    public void logoutUnbindsTheAliasOfTheUserWhoLeaves() throws Exception {
        // The uid is read while the user is still logged in; logout and the deliver after it must
        // produce the unbind for this uid.
        long uid = AccountPrefs.getUid(app);
        deliver();
        AppDelegateProxy.from(app).logout(app);
        deliver();
        // The unbind is only visible in the push SDK's log under GTIntentService. The comma after
        // the uid keeps uid 1 from matching a line for uid 12.
        assertTrue(ShadowLog.getLogsForTag("GTIntentService").stream()
                .anyMatch(log -> log.msg.startsWith("unbindAlias result sn = " + uid + ",")));
    }

    @Test
    public void noNotificationWhenTheUserTurnedThemOff() throws Exception {
        deliver();
        ((DeviceTestApp) app).notificationsEnabled = false;
        // The notifier is enabled while the app-level notifications flag is off, so only that flag
        // can suppress the notification.
        SwitchablePushNotifier.getInstance(app).setEnabled(true);
        com.igexin.sdk.PushManager.getInstance().sendTransmitMessage(app, MESSAGE.getBytes(StandardCharsets.UTF_8));
        deliver();

        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void screensRestartPushAtMostOnceAMinuteButNeverTheLoginScreen() throws Exception {
        deliver();
        // Resetting the throttle's last time to 0 makes the first eligible screen restart push
        // regardless of earlier tests.
        ReflectionHelpers.setStaticField(PushThrottle.class, "lastShownTime", 0L);
        AppHostCallbacks host = new AppHostCallbacks();

        // Resuming the login screen must start no service at all.
        host.onPageResumed(app, LoginFragment.class);
        assertNull(shadowOf(app).getNextStartedService());
        host.onPageResumed(app, HomeFlashScreenActivity.class);
        // The first other screen resumed starts JLBPushService.
        assertEquals(JLBPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Empties the queue of services that start triggered, so the final check sees only new
        // starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the push service started in turn
        }
        // A second resume within the minute starts nothing, because the throttle holds.
        host.onPageResumed(app, HomeFlashScreenActivity.class);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
