package com.drasavia.android.ptm.apps.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cytato.livecore.LiveTestSupport;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.one2one.One2OneClassActivity;
import com.cytato.liveui.smallclass.SmallClassActivity;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.AppsTestSupport;
import com.drasavia.android.ptm.apps.ui.live.LiveJoiner;
import com.drasavia.android.ptm.apps.ui.studyresult.ClassListFragment;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The live-class entrance: the teacher's learners are loaded, one is picked, its classes not begun
 * and over are listed, and joining an ongoing class hands it to the class launcher; the rooms it
 * starts are joined.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEntranceTest {

    @Test
    public void pickedLearnersClassIsJoined() throws Exception {
        AppsTestSupport.apps();
        Application app = LiveTestSupport.initModule();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ImTestSupport.logIn(app, "13800000001");
        ShellActivity host = Robolectric.buildActivity(ShellActivity.class, new Intent(app, ShellActivity.class)
                .putExtra("extra_config", new ShellActivity.Config(app).setFragment(ClassListFragment.class))).setup().get();

        new LiveJoiner((BaseFragment) host.getSupportFragmentManager().getFragments().get(0)).run();
        Intent picker = waitForStart(host);
        ShellActivity pick = Robolectric.buildActivity(ShellActivity.class, picker).setup().get();
        RecyclerView students = pick.findViewById(AppResources.IdRes.recycler_view);
        assertTrue(ImTestSupport.waitFor(() -> students.getChildCount() == 2, 20));
        tap(students, students.getChildAt(0));

        Intent entrance = waitForStart(pick);
        ShellActivity classes = Robolectric.buildActivity(ShellActivity.class, entrance).setup().get();
        // The class pages are added once the lists' provider has loaded: look the list up then.
        RecyclerView[] ready = new RecyclerView[1];
        assertTrue(ImTestSupport.waitFor(() -> (ready[0] = classes.findViewById(AppResources.IdRes.recycler_view)) != null
                && ready[0].getChildCount() == 2, 20));
        tap(ready[0], ready[0].getChildAt(0));

        Intent room = waitForStart(classes);
        // The earliest class not over is the ongoing type-2 class 9002: a small class (type 7).
        assertEquals(SmallClassActivity.class.getName(), room.getComponent().getClassName());
        WcrClassJoinInfo info = room.getParcelableExtra("joinInfo");
        assertEquals("9002", info.getClassInfo().getRealClassID());
        assertJoins(room);

        // The one-to-one class 9001 after it joins as well.
        tap(ready[0], ready[0].getChildAt(1));
        Intent one2one = waitForStart(classes);
        assertEquals(One2OneClassActivity.class.getName(), one2one.getComponent().getClassName());
        assertJoins(one2one);
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }

    /**
     * Opens the room the launcher started, waits until the learner is in it, and closes it.
     */
    @SuppressWarnings("unchecked")
    private static void assertJoins(Intent room) throws Exception {
        WcrClassJoinInfo info = room.getParcelableExtra("joinInfo");
        LiveTestSupport.EVENTS.clear();
        ActivityController<Activity> screen = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(room.getComponent().getClassName()), room).setup();
        assertTrue("joined " + info.getClassInfo().getClassUUID(), LiveTestSupport.entered(info));
        assertNotEquals("进房失败", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }

    /**
     * A tap on a row, as the list's touch listener sees it.
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static Intent waitForStart(ShellActivity activity) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(ImTestSupport.waitFor(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null
                || (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 20));
        return started[0];
    }
}
