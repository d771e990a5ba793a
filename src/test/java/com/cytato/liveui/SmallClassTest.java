package com.cytato.liveui;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.cytato.livecore.LiveTestSupport;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.smallclass.SmallClassActivity;
import com.cytato.server.LiveChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A student in a small class (type 7): the room is entered through the stand-in channel and left
 * with the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallClassTest {

    @Test
    public void entersTheRoomAndLeavesWithTheScreen() throws Exception {
        Application app = LiveTestSupport.initModule();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WcrClassJoinInfo lesson = LiveTestSupport.newLesson();
        String id = lesson.getClassInfo().getRealClassID();
        LiveTestSupport.endpoints().addLesson(id, 7, LiveTestSupport.TEACHER_ID, "AGORA");
        lesson.getClassInfo().setClasstype(7);
        lesson.getClassInfo().setSchedualStartTime("2026-12-17 09:00:00");
        lesson.getClassInfo().setSchedualEndTime("2026-12-17 10:00:00");
        ActivityController<SmallClassActivity> controller = Robolectric.buildActivity(SmallClassActivity.class,
                new Intent(app, SmallClassActivity.class).putExtra("joinInfo", lesson)).setup();

        String roomId = lesson.getClassInfo().getClassUUID();
        assertTrue("student entered the room", LiveTestSupport.waitFor(() -> {
            LiveChannelServer.Room room = LiveTestSupport.channel().room(roomId);
            return room != null && room.memberIds().contains(LiveTestSupport.STUDENT_ID);
        }, 20));

        controller.pause().stop().destroy();
        assertTrue("room left", LiveTestSupport.waitFor(() ->
                !LiveTestSupport.channel().room(roomId).memberIds().contains(LiveTestSupport.STUDENT_ID), 10));
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }
}
