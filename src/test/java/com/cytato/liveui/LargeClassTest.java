package com.cytato.liveui;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.cytato.livecore.LiveTestSupport;
import com.cytato.livecore.LiveTestSupport.Teacher;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.largeclass.LargeClassRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A student in a large class (type 1): the room is entered through the stand-in channel, the
 * teacher joining shows in the online number, and the room is left with the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LargeClassTest {

    @Test
    public void entersTheRoomShowsTheOnlineNumberAndLeaves() throws Exception {
        Application app = LiveTestSupport.initModule();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WcrClassJoinInfo lesson = LiveTestSupport.newLesson();
        LiveTestSupport.endpoints().addLesson(lesson.getClassInfo().getRealClassID(), 1, LiveTestSupport.TEACHER_ID, "AGORA");
        lesson.getClassInfo().setClasstype(1);
        lesson.getClassInfo().setSchedualStartTime("2026-12-17 09:00:00");
        lesson.getClassInfo().setSchedualEndTime("2026-12-17 10:00:00");
        ActivityController<LargeClassRoomActivity> controller = LiveTestSupport.launch(lesson);

        String roomId = lesson.getClassInfo().getClassUUID();
        assertTrue("student entered the room", LiveTestSupport.entered(lesson));
        Teacher teacher = new Teacher(lesson);
        TextView online = controller.get().findViewById(R.id.text_view_online_num);
        assertTrue("teacher counted online", LiveTestSupport.waitFor(() -> "2".contentEquals(online.getText()), 10));
        teacher.leave();

        controller.pause().stop().destroy();
        assertTrue("room left", LiveTestSupport.waitFor(() ->
                !LiveTestSupport.channel().room(roomId).memberIds().contains(LiveTestSupport.STUDENT_ID), 10));
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }
}
