/*
 * Drives a student through the small-class screen (type 7), reading view fields of the activity
 * and its top window area directly. Each test enters through enterSmallClass, which registers the
 * lesson with the server as type 7 and sets the same type on the client before launching. A
 * Teacher joins the room afterwards and sends JSON commands; the tests check how the top window
 * area, the platform container and the raise-hand control react. The screen is then taken through
 * pause, stop and destroy.
 */
package com.cytato.liveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytato.livecore.LiveTestSupport;
import com.cytato.livecore.LiveTestSupport.Teacher;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.smallclass.SmallClassActivity;
import com.cytato.liveui.smallclass.widget.HandUpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A student in a small class (type 7): the room is entered through the stand-in channel, the
 * teacher's leave to scribble shows on the student's own window in the top window area, and the
 * room is left with the screen, the engine destroyed after it without a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallClassTest {

    @Test
    public void entersTheRoomShowsTheTeachersScribbleLeaveAndLeaves() throws Exception {
        LiveTestSupport.initModule();
        WcrClassJoinInfo lesson = LiveTestSupport.newLesson();
        // The server-side registration inside enterSmallClass has to happen before launch, or the
        // screen would look up a lesson the server does not know.
        ActivityController<SmallClassActivity> controller = enterSmallClass(lesson);

        String roomId = lesson.getClassInfo().getClassUUID();
        assertTrue("student entered the room", LiveTestSupport.entered(lesson));
        assertFalse("told to open the permissions in settings", ShadowToast.showedToast("请在设置中打开相应权限"));

        ImageView authorized = controller.get().mTopWindowAreaRl.mScribbleAuthorizeIv;
        // Hidden before any teacher command, so the visible state checked below can only come from
        // the authorize message.
        assertEquals(View.GONE, authorized.getVisibility());
        Teacher teacher = new Teacher(lesson);
        // An authorize command with result 1 addressed to this student's actorId should reveal the
        // scribble icon on the student's window.
        teacher.send("{\"api\":\"userState\",\"actorId\":\"" + LiveTestSupport.STUDENT_ID
                + "\",\"states\":{\"cmd\":\"authorize\",\"result\":1}}");
        assertTrue("scribble allowed in the top window", LiveTestSupport.waitFor(() -> authorized.getVisibility() == View.VISIBLE, 10));
        // The teacher leaves before the screen is destroyed, so the later checks only cover the
        // student's own leaving.
        teacher.leave();

        controller.pause().stop().destroy();
        assertTrue("room left", LiveTestSupport.waitFor(() ->
                !LiveTestSupport.channel().room(roomId).memberIds().contains(LiveTestSupport.STUDENT_ID), 10));
        // The engine tells of its destroy 500 ms after the room closed.
        LiveTestSupport.waitFor(() -> !LiveTestSupport.CRASHES.isEmpty(), 1);
        // Fails if any crash was recorded, including one from the delayed engine destroy the wait
        // above gives time for.
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }

    @Test
    public void aStudentWhoseWindowTakesItsEmptyPlatformSpotIsLaidOutAgainWhenTheTopAreaIsToggled() throws Exception {
        LiveTestSupport.initModule();
        WcrClassJoinInfo lesson = LiveTestSupport.newLesson();
        ActivityController<SmallClassActivity> controller = enterSmallClass(lesson);
        assertTrue("student entered the room", LiveTestSupport.entered(lesson));

        ViewGroup platform = controller.get().mTopWindowAreaRl.mGoPlatformContainerRl;
        Teacher teacher = new Teacher(lesson);
        // Layout mode 1 with seat "202" gives that student a window; the geometry places it at x
        // 128, y 72, size 320 by 180 on a 1280 by 720 canvas.
        teacher.send("{\"api\":\"onlineDoc\",\"command\":{\"cmd\":\"floatPreviewLayoutMode\",\"mode\":1,\"seats\":\"202\"}}");
        teacher.send("{\"api\":\"onlineDoc\",\"command\":{\"cmd\":\"floatPreviewGeometryChanged\",\"actor\":\"202\","
                + "\"x\":128,\"y\":72,\"w\":320,\"h\":180,\"cw\":1280,\"ch\":720}}");
        // Before student 202 has a stream, the spot is filled by an empty window, so the container
        // holds exactly one child.
        assertTrue("empty window on the platform", LiveTestSupport.waitFor(() -> platform.getChildCount() == 1, 10));
        // Kept to tell the empty window apart from the student's window that replaces it.
        View empty = platform.getChildAt(0);
        teacher.send("{\"api\":\"addStream\",\"actorId\":\"202\",\"actorName\":\"小红\",\"actorType\":\"student\","
                + "\"streamUrl\":\"stream-202\",\"streamService\":\"AGORA\",\"playMode\":\"0\"}");
        // Still one child but a different view: the student's window replaced the empty one rather
        // than being added next to it.
        assertTrue("the student's window took the spot", LiveTestSupport.waitFor(() ->
                platform.getChildCount() == 1 && platform.getChildAt(0) != empty, 10));

        controller.get().onFullScreenSwitchClick();
        // The condition never holds, so this always waits the full second, letting the layout work
        // after the toggle run.
        LiveTestSupport.waitFor(() -> false, 1);
        // The expected width follows from the geometry's w over cw, 320 / 1280 = 0.25, plus 4;
        // with a platform 1000 wide that gives 254.
        assertEquals((int) (platform.getWidth() * 0.25f + 4f), platform.getChildAt(0).getLayoutParams().width);
        teacher.leave();
        controller.pause().stop().destroy();
    }

    @Test
    public void aHandRaisedByAPressThatEndsInACancelIsLoweredAfterTheCountdown() throws Exception {
        LiveTestSupport.initModule();
        WcrClassJoinInfo lesson = LiveTestSupport.newLesson();
        ActivityController<SmallClassActivity> controller = enterSmallClass(lesson);
        assertTrue("student entered the room", LiveTestSupport.entered(lesson));

        HandUpView handUp = controller.get().mHandUpView;
        // The second child is the control that takes the press.
        View hand = handUp.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        hand.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The hand is raised on the down event itself, before any up arrives.
        assertTrue("hand raised", handUp.isHandUp());
        // A scrolling parent takes the gesture over, so the press ends in a cancel.
        hand.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_CANCEL, 5, 5, 0));

        // With no up event the hand must still come down on its own; waits up to 6 seconds for the
        // countdown to end.
        assertTrue("hand lowered after the countdown", LiveTestSupport.waitFor(() -> !handUp.isHandUp(), 6));
        // The control's selected state must be cleared along with the hand state.
        assertFalse(hand.isSelected());
        controller.pause().stop().destroy();
    }

    /** Opens the lesson as a small class (type 7) of the stand-in server and allows what it asks. */
    private static ActivityController<SmallClassActivity> enterSmallClass(WcrClassJoinInfo lesson) throws Exception {
        // Registers the lesson on the server as type 7 with the teacher's id and "AGORA", so the
        // room the screen asks for exists.
        LiveTestSupport.endpoints().addLesson(lesson.getClassInfo().getRealClassID(), 7, LiveTestSupport.TEACHER_ID, "AGORA");
        // Matches the client's class type to the server's, so the small-class screen is the one
        // launched.
        lesson.getClassInfo().setClasstype(7);
        lesson.getClassInfo().setSchedualStartTime("2026-12-17 09:00:00");
        lesson.getClassInfo().setSchedualEndTime("2026-12-17 10:00:00");
        ActivityController<SmallClassActivity> controller = LiveTestSupport.launch(lesson);
        LiveTestSupport.allowAskedPermissions(controller.get());
        return controller;
    }
}
