/*
 * Drives a student through a one-to-one class screen under Robolectric, with a Teacher helper
 * sending room messages and recording what it hears. Most tests start with enter(), which launches
 * the lesson, grants the asked permissions and checks the student joined before creating the
 * Teacher. The Teacher must exist before messages can be sent, and tearDown makes it leave after
 * each test. Screen state is read from views by id, and the publish view model's background flag
 * is read by reflection. The last test skips enter() because its lesson is never joined.
 */
package com.cytato.liveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cytato.livecore.LiveTestSupport;
import com.cytato.livecore.LiveTestSupport.Teacher;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.viewmodel.StreamPublishViewModel;
import com.cytato.liveui.one2one.One2OneClassActivity;
import com.cytato.liveui.one2one.One2OnePresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * A student in a one-to-one class screen: the room is entered through the stand-in channel, the
 * teacher's dice and timer show on the screen, the streams pause while the app is away, and leaving
 * the screen leaves the room.
 */
@RunWith(RobolectricTestRunner.class)
public class One2OneClassTest {
    /**
     * Set only by enter(), so it stays null in the test that never enters and tearDown skips it
     * there.
     */
    private Teacher teacher;
    private WcrClassJoinInfo lesson;

    @After
    public void tearDown() {
        if (teacher != null) {
            teacher.leave();
        }
    }

    /**
     * Shared entry for the joined-room tests; each step needs the previous one, since the student
     * can only be seen in the room after the permissions it asks for are allowed.
     */
    private ActivityController<One2OneClassActivity> enter() throws Exception {
        LiveTestSupport.initModule();
        lesson = LiveTestSupport.newLesson();
        // A fixed schedule window so the screen has start and end times to work from.
        lesson.getClassInfo().setSchedualStartTime("2026-12-17 09:00:00");
        lesson.getClassInfo().setSchedualEndTime("2026-12-17 10:00:00");
        ActivityController<One2OneClassActivity> controller = LiveTestSupport.launch(lesson);
        LiveTestSupport.allowAskedPermissions(controller.get());

        assertTrue("student entered the room", LiveTestSupport.entered(lesson));
        assertFalse("told to open the permissions in settings",
                ShadowToast.showedToast("如果要正常上课，请在设置中打开相应权限"));
        // Created only after the student is in the room, so the teacher joins the same room the
        // student already holds.
        teacher = new Teacher(lesson);
        return controller;
    }

    @Test
    public void entersTheRoomShowsTheTeachersDiceAndTimerAndLeaves() throws Exception {
        ActivityController<One2OneClassActivity> controller = enter();
        One2OneClassActivity activity = controller.get();
        // The room is keyed by the class UUID, so the same id is used later to check that the
        // student's membership ended.
        String roomId = lesson.getClassInfo().getClassUUID();

        // A dice start with number 5 should show "5"; the timer open with 90 seconds should read
        // "01:30" as minutes and seconds.
        teacher.send("{\"api\":\"dice\",\"command\":{\"cmd\":\"start\",\"number\":5}}");
        teacher.send("{\"api\":\"timer\",\"command\":{\"cmd\":\"open\",\"cause\":\"\",\"state\":\"pause\",\"seconds\":90}}");
        TextView dice = activity.findViewById(R.id.dice_view);
        TextView timer = activity.findViewById(R.id.timer_view);
        // The view updates arrive asynchronously, so each check polls for up to 10 seconds instead
        // of reading the text once.
        assertTrue("dice thrown", LiveTestSupport.waitFor(() -> "5".contentEquals(dice.getText()), 10));
        assertEquals(View.VISIBLE, dice.getVisibility());
        assertTrue("timer shown", LiveTestSupport.waitFor(() -> "01:30".contentEquals(timer.getText()), 10));

        teacher.send("{\"api\":\"dice\",\"command\":{\"cmd\":\"close\",\"number\":0}}");
        assertTrue(LiveTestSupport.waitFor(() -> dice.getVisibility() == View.GONE, 10));

        // Running the full pause, stop and destroy sequence is what should make the screen leave
        // the room, so membership is polled afterwards.
        controller.pause().stop().destroy();
        assertTrue("room left", LiveTestSupport.waitFor(() ->
                !LiveTestSupport.channel().room(roomId).memberIds().contains(LiveTestSupport.STUDENT_ID), 10));
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }

    @Test
    public void theRoomsStreamsPauseWhileTheAppIsAwayAndResumeWhenItComesBack() throws Exception {
        ActivityController<One2OneClassActivity> controller = enter();
        // Reads the flag through the activity's presenter, so a true result means the publish view
        // model itself saw the app go away.
        assertFalse(publishingInBackground(controller.get()));

        controller.pause().stop();
        assertTrue("paused", publishingInBackground(controller.get()));
        // The teacher must hear a notice with status "6" whose actorId is this student; both
        // fields are checked so another member's notice cannot pass.
        assertTrue("teacher told: " + teacher.heard, LiveTestSupport.waitFor(() -> teacher.heard.stream().anyMatch(
                notice -> "6".equals(notice.optString("status"))
                        && LiveTestSupport.STUDENT_ID.equals(notice.optString("actorId"))), 10));

        // restart() before resume() mirrors the activity coming back from stopped, which should
        // clear the background flag.
        controller.restart().resume();
        assertFalse("resumed", publishingInBackground(controller.get()));
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }

    @Test
    public void theTeachersScreenShareAnnouncedAgainKeepsShowing() throws Exception {
        ActivityController<One2OneClassActivity> controller = enter();
        View screen = controller.get().findViewById(R.id.fl_screen_video);
        View teacherVideo = controller.get().findViewById(R.id.fl_teacher_video);
        // One announcement string reused twice, so the second send repeats the first exactly.
        String share = "{\"api\":\"addStream\",\"actorId\":\"" + LiveTestSupport.TEACHER_ID
                + "\",\"actorName\":\"王老师\",\"actorType\":\"teacher\",\"streamType\":6,\"streamUrl\":\"screen-"
                + LiveTestSupport.TEACHER_ID + "\"}";

        teacher.send(share);
        // The teacher's video view is expected to be moved into the screen container when the
        // announcement arrives.
        assertTrue("screen shown", LiveTestSupport.waitFor(() -> teacherVideo.getParent() == screen, 10));
        teacher.send(share);
        // The return value is ignored; the call just gives any crash from the repeated
        // announcement up to 2 seconds to surface before the check below.
        LiveTestSupport.waitFor(() -> !LiveTestSupport.CRASHES.isEmpty(), 2);
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
        // After the repeat the view must still sit in the screen container, and that container
        // must still be visible.
        assertEquals(screen, teacherVideo.getParent());
        assertEquals(View.VISIBLE, screen.getVisibility());
    }

    /**
     * Follows a fixed chain of private fields: activity presenter, then its
     * streamPublishViewModel, then that model's inBackground boolean. Renaming any of the three
     * fields makes getDeclaredField throw NoSuchFieldException and fails the tests that call this.
     */
    private static boolean publishingInBackground(One2OneClassActivity activity) throws Exception {
        Field presenter = One2OneClassActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Field publish = One2OnePresenter.class.getDeclaredField("streamPublishViewModel");
        publish.setAccessible(true);
        Field inBackground = StreamPublishViewModel.class.getDeclaredField("inBackground");
        inBackground.setAccessible(true);
        return inBackground.getBoolean(publish.get(presenter.get(activity)));
    }

    @Test
    public void aLessonTheServerDoesNotKnowIsNotEntered() throws Exception {
        LiveTestSupport.initModule();
        WcrClassJoinInfo lesson = LiveTestSupport.newLesson();
        // A class id the server has no lesson for, so entering is expected to fail.
        lesson.getClassInfo().setClassID("no-such-lesson");
        lesson.getClassInfo().setSchedualStartTime("2026-12-17 09:00:00");
        lesson.getClassInfo().setSchedualEndTime("2026-12-17 10:00:00");
        // Launches without enter(), because enter() would assert a successful join and create a
        // Teacher.
        LiveTestSupport.allowAskedPermissions(LiveTestSupport.launch(lesson).get());

        // Waits up to 20 seconds for the failure toast, since it shows only after the server
        // answers.
        assertTrue("told the student", LiveTestSupport.waitFor(() -> "进房失败".equals(ShadowToast.getTextOfLatestToast()), 20));
        // No room was ever created under the unknown id, so the channel lookup returns null.
        assertEquals(null, LiveTestSupport.channel().room("no-such-lesson"));
    }
}
