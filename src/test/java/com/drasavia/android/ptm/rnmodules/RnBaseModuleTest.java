/*
 * Exercises JLBRNBaseModule through JsHost. handleException with code 30000118 must lead the host
 * activity to start an intent with the session-expired action. applyRoute must open WebActivity
 * for a known route and reject an unknown one with the full URI in its message.
 */
package com.drasavia.android.ptm.rnmodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.webview.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * JLBRNBaseModule as JS calls it: exception code 30000118 ends the session, a route is applied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LittleCarpApp.class)
public class RnBaseModuleTest {

    @Test
    public void code30000118EndsTheSession() throws Exception {
        ImTestSupport.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        JsHost js = JsHost.start();
        Activity activity = js.activity;
        // The follow-up is not immediate. The main looper is advanced 600 ms so that delayed posts
        // run, and then waitFor polls, with a limit of 10, until the next started intent carries
        // the expected action.
        js.call("JLBRNBaseModule", "handleException", 30000118, "session expired");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(ImTestSupport.waitFor(() -> {
            // peekNextStartedActivity leaves the intent in the queue, so a poll that runs before
            // the condition holds does not consume it.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && "com.drasavia.zhixuezhen.action.SESSION_EXPIRED".equals(next.getAction());
        }, 10));
    }

    @Test
    public void routeIsApplied() throws Exception {
        JsHost js = JsHost.start();
        Activity activity = js.activity;
        // The where parameter is a percent-encoded URL; the call resolves with TRUE and starts
        // WebActivity from the host activity.
        assertEquals(Boolean.TRUE, js.call("JLBRNBaseModule", "applyRoute", "jlb://zhike-teacher/view?where=https%3A%2F%2Fexample.org%2Fa"));
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        try {
            // A path with no matching route rejects the promise; the message names the whole URI
            // that was passed in.
            js.call("JLBRNBaseModule", "applyRoute", "jlb://zhike-teacher/nowhere");
            fail("unknown route applied");
        } catch (Exception e) {
            assertEquals("Route not found for path: jlb://zhike-teacher/nowhere", e.getMessage());
        }
    }
}
