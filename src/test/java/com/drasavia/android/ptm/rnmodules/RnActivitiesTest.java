/*
 * Checks that three AppNavigator entry points each start a particular React Native host activity,
 * and that the host, once built from that start intent, shows a ReactRootView for the expected JS
 * component with the expected launch props. A plain Activity acts as the caller, and its shadow
 * records each started intent in order. rootOf turns each recorded intent into a running host and
 * returns its root view for the assertions.
 */
package com.drasavia.android.ptm.rnmodules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.drasavia.android.ptm.LittleCarpApp;
import com.drasavia.android.ptm.navigation.AppNavigator;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The React Native host activities open from AppNavigator, each showing its component's root view
 * with the launch props.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LittleCarpApp.class)
public class RnActivitiesTest {

    @Test
    public void hostActivitiesOpenFromAppNavigator() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator navigator = new AppNavigator();
        // The route URI is passed through unchanged as the rn_route_uri prop, which is why the
        // assertion below compares the exact same string.
        navigator.openUri(from, Uri.parse("jlb://zhike-teacher/rn/home"));
        ReactRootView root = rootOf(RNRootActivity.class, shadowOf(from).getNextStartedActivity());
        assertEquals("ptm", root.getJSModuleName());
        assertEquals("jlb://zhike-teacher/rn/home", root.getAppProperties().getString("rn_route_uri"));
        // Each getNextStartedActivity call takes one recorded intent off the queue, so the three
        // navigations are checked in the order they were made.
        navigator.openMiniApp(from, "{\"id\":1}");
        root = rootOf(RNCommentEditActivity.class, shadowOf(from).getNextStartedActivity());
        assertEquals("studyResultComment", root.getJSModuleName());
        assertEquals("{\"id\":1}", root.getAppProperties().getString("commentData"));
        navigator.openGroup(from, 42L, "通知");
        root = rootOf(RNSubscriptionMessageActivity.class, shadowOf(from).getNextStartedActivity());
        assertEquals("subscriptionMessage", root.getJSModuleName());
    }

    /**
     * Builds and sets up the activity so its onCreate attaches content, then takes the first child
     * of android.R.id.content as the root view; the cast fails if anything else comes first.
     */
    private static ReactRootView rootOf(Class<? extends Activity> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        return (ReactRootView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
