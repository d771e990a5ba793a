/*
 * Feeds VIEW intents with custom-scheme URIs straight to DeepLinkReceiver.handle from a bare
 * activity and reads what each one starts. Before sign-in a link starts nothing. After sign-in the
 * links open a web page, the upload tasks and a study result, and an RN route leaves a call
 * recorded by the test app. A link with an unknown host starts nothing. ShellActivity screens are
 * told apart by the fragment class name in their extra_config.
 */
package com.drasavia.ptm.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.drasavia.android.ptm.apps.ui.studyresult.ChildStudyResultFragment2;
import com.drasavia.android.ptm.apps.ui.upload.UploadTasksFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.webview.WebActivity;
import com.drasavia.ptm.contacts.ui.ContactsTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Deep links on the home screen's VIEW intent: a web page, the upload tasks, a study result and
 * an RN route; other hosts and a signed-out app open nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class DeepLinkTest {

    /**
     * Robolectric's getNextStartedActivity takes the intent off the queue, so each call sees only
     * what this link started, and null when it started nothing.
     */
    private static Intent open(Activity activity, String uri) {
        new DeepLinkReceiver().handle(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String fragmentOf(Intent intent) {
        ShellActivity.Config config = intent.getParcelableExtra("extra_config");
        return config.fragmentClassName;
    }

    @Test
    public void routesOpenTheirScreens() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(open(home, "myapp://deeplink.example/upload/tasks"));
        ImTestSupport.logIn(home, "13800000001");

        // The target page is percent-encoded in the where parameter, and the check looks for its
        // decoded form anywhere in the extras, whatever key holds it.
        Intent web = open(home, "myapp://deeplink.example/view?where=https%3A%2F%2Fexample.org%2Fa");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains("https://example.org/a"));
        assertEquals(UploadTasksFragment.class.getName(), fragmentOf(open(home, "myapp://deeplink.example/upload/tasks")));
        Intent result = open(home, "myapp://deeplink.example/student/studyResult?stageLearnerId=42");
        assertEquals(ChildStudyResultFragment2.class.getName(), fragmentOf(result));
        // Config keeps its arguments in a private field, so reflection reads the Bundle;
        // stageLearnerId=42 must arrive as the long 42 under extra_learner_id.
        Field arguments = ShellActivity.Config.class.getDeclaredField("arguments");
        arguments.setAccessible(true);
        assertEquals(42L, ((Bundle) arguments.get(result.getParcelableExtra("extra_config"))).getLong("extra_learner_id"));
        // Any activity this link starts is dropped; the RN route is checked by the full URI the
        // test app recorded.
        open(home, "myapp://deeplink.example/rn/templatedNotice/1?id=7");
        assertEquals("openTemplatedNotice myapp://deeplink.example/rn/templatedNotice/1?id=7",
                ((ContactsTestApp) RuntimeEnvironment.getApplication()).lastCall());
        assertNull(open(home, "myapp://other.example/upload/tasks"));
    }
}
