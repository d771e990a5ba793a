/*
 * Runs one student through a group-class lesson from launch to exit against the local API and
 * channel servers. The test first sets up the module, the lesson and the student's group on the
 * served lesson, and launches the screen through LiveTestSupport. It then polls with waitFor until
 * the join-group dialog, the room membership and the settings fragment are there. A Teacher on its
 * own MessageChannel in the same room sends the mute, and the test checks it in the settings view
 * it already found. Last, it destroys the activity and waits until the channel room no longer
 * lists the student.
 */
package com.cytato.liveui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytato.livecore.LiveTestSupport;
import com.cytato.livecore.LiveTestSupport.Teacher;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.groupclass.GroupClassRoomActivity;
import com.cytato.liveui.ui.dialog.GroupClassSettingDialog;
import com.cytato.server.LiveEndpoints;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A student in a group class (type 9): placed in a group by the stand-in and told so by the
 * join-group dialogs, the room entered through the stand-in channel, the teacher's mute shown in
 * the open group settings, and the room left with the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClassTest {

    @Test
    public void joinsTheGroupShowsTheTeachersMuteInTheSettingsAndLeaves() throws Exception {
        Application app = LiveTestSupport.initModule();
        // initModule grants only camera, audio and storage, so location is added here before
        // launch.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WcrClassJoinInfo lesson = LiveTestSupport.newLesson();
        String id = lesson.getClassInfo().getRealClassID();
        // newLesson already registered this id as type 0; adding it again with type 9 returns the
        // lesson object whose roster and groups are filled in next.
        LiveEndpoints.Lesson served = LiveTestSupport.endpoints().addLesson(id, 9, LiveTestSupport.TEACHER_ID, "AGORA");
        // The roster maps the student's token to the student id.
        served.roster.put(lesson.getUser().getUserToken(), LiveTestSupport.STUDENT_ID);
        // One group with an empty member list; its name is what the dialog title check below waits
        // for.
        served.groups.put("猛虎组", new ArrayList<>());
        // The client-side type is set to match, because ClassLauncher chooses the started activity
        // from the join info, not from the server.
        lesson.getClassInfo().setClasstype(9);
        lesson.getClassInfo().setSchedualStartTime("2026-12-17 09:00:00");
        lesson.getClassInfo().setSchedualEndTime("2026-12-17 10:00:00");
        ActivityController<GroupClassRoomActivity> controller = LiveTestSupport.launch(lesson);

        // Polls the newest dialog for up to 20 s; the null checks cover the time before any
        // dialog, or a dialog without that title view, is shown.
        assertTrue("joined the group", LiveTestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView title = dialog == null ? null : dialog.findViewById(R.id.tv_title);
            return title != null && title.getText().toString().contains("猛虎组");
        }, 20));
        // Read now so the same room can be checked once the screen is destroyed.
        String roomId = lesson.getClassInfo().getClassUUID();
        assertTrue("student entered the room", LiveTestSupport.entered(lesson));

        GroupClassRoomActivity activity = controller.get();
        activity.findViewById(R.id.title_iv_setting).performClick();
        // A one-slot array lets the lambda keep the found view, so the later mute check reads that
        // same view.
        ImageView[] microphone = new ImageView[1];
        assertTrue("group settings show the microphone on", LiveTestSupport.waitFor(() -> {
            Fragment settings = activity.getSupportFragmentManager().findFragmentByTag(GroupClassSettingDialog.TAG);
            View root = settings == null ? null : settings.getView();
            microphone[0] = root == null ? null : root.findViewById(R.id.liveui_group_class_setting_iv_my_audio);
            // isSelected is taken as the microphone being on, so this waits until the fragment is
            // built and shows it on.
            return microphone[0] != null && microphone[0].isSelected();
        }, 10));
        Teacher teacher = new Teacher(lesson);
        teacher.send("{\"api\":\"muteAudio\",\"actorId\":\"" + LiveTestSupport.STUDENT_ID + "\",\"muted\":1,\"forAll\":true}");
        assertTrue("microphone turned off in the settings", LiveTestSupport.waitFor(() -> !microphone[0].isSelected(), 10));
        // The toast text is compared exactly, so any change to the shown wording fails here.
        assertEquals("老师已开启全体禁麦", ShadowToast.getTextOfLatestToast());
        teacher.leave();

        // Destroying the activity is what should make the screen leave the channel room.
        controller.pause().stop().destroy();
        assertTrue("room left", LiveTestSupport.waitFor(() ->
                !LiveTestSupport.channel().room(roomId).memberIds().contains(LiveTestSupport.STUDENT_ID), 10));
        // CRASHES is filled by the default uncaught-exception handler installed in initModule.
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }
}
