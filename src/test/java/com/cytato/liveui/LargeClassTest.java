/*
 * Tests a student in a large class, plus one chat case that needs no room. Three tests go through
 * enter(), which registers a type-1 lesson, launches it through ClassLauncher and waits until
 * entered() sees both the JOIN_ROOM_SUCCESS event and the student in the channel room. The fourth
 * builds a ChatView on a bare activity to check that a text sent too early is held until the chat
 * page logs in. Where a teacher is needed, a Teacher joins on its own MessageChannel and sends
 * JSON commands, and the test reads the outcome from views, toasts, evaluated JavaScript and the
 * served lesson's sign-in sets.
 */
package com.cytato.liveui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cytato.chat.bridge.ChatPageJsBridge;
import com.cytato.chat.entity.ChatConfigData;
import com.cytato.chat.ui.ChatView;
import com.cytato.livecore.LiveTestSupport;
import com.cytato.livecore.LiveTestSupport.Teacher;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.largeclass.LargeClassRoomActivity;
import com.cytato.liveui.ui.dialog.ChatInputDialog;
import com.cytato.liveui.ui.dialog.ToSignInFragmentDialog;
import com.cytato.server.LiveEndpoints;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * A student in a large class (type 1): the room is entered through the stand-in channel, the
 * teacher joining shows in the online number, and the room is left with the screen; a student
 * alone in the room can chat.
 */
@RunWith(RobolectricTestRunner.class)
public class LargeClassTest {

    /**
     * Set by enter(); the tests read the room id and the real class id from it afterwards.
     */
    private WcrClassJoinInfo lesson;

    /**
     * The student enters a new type-1 lesson through ClassLauncher.
     */
    private ActivityController<LargeClassRoomActivity> enter() throws Exception {
        Application app = LiveTestSupport.initModule();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lesson = LiveTestSupport.newLesson();
        // Registers the lesson again as type 1 on the server, after newLesson registered it as
        // type 0.
        LiveTestSupport.endpoints().addLesson(lesson.getClassInfo().getRealClassID(), 1, LiveTestSupport.TEACHER_ID, "AGORA");
        lesson.getClassInfo().setClasstype(1);
        lesson.getClassInfo().setSchedualStartTime("2026-12-17 09:00:00");
        lesson.getClassInfo().setSchedualEndTime("2026-12-17 10:00:00");
        ActivityController<LargeClassRoomActivity> controller = LiveTestSupport.launch(lesson);
        // entered() allows up to 20 s, so a slow join fails here rather than in a later step.
        assertTrue("student entered the room", LiveTestSupport.entered(lesson));
        return controller;
    }

    @Test
    public void entersTheRoomShowsTheOnlineNumberAndLeaves() throws Exception {
        ActivityController<LargeClassRoomActivity> controller = enter();

        String roomId = lesson.getClassInfo().getClassUUID();
        Teacher teacher = new Teacher(lesson);
        TextView online = controller.get().findViewById(R.id.text_view_online_num);
        // contentEquals is used because getText returns a CharSequence; "2" means the student plus
        // the teacher.
        assertTrue("teacher counted online", LiveTestSupport.waitFor(() -> "2".contentEquals(online.getText()), 10));
        teacher.leave();

        controller.pause().stop().destroy();
        assertTrue("room left", LiveTestSupport.waitFor(() ->
                !LiveTestSupport.channel().room(roomId).memberIds().contains(LiveTestSupport.STUDENT_ID), 10));
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }

    @Test
    public void aStudentAloneInTheRoomSendsAChatText() throws Exception {
        ActivityController<LargeClassRoomActivity> controller = enter();
        LargeClassRoomActivity activity = controller.get();

        // The room's config is in now; the online count shown from here on was taken with it.
        TextView online = activity.findViewById(R.id.text_view_online_num);
        // Clearing the text means only a fresh write can make the view read "1" again.
        online.setText("");
        // The result is kept, not asserted, so the chat steps still run; it is asserted last and
        // shown in the toast check's message.
        boolean counted = LiveTestSupport.waitFor(() -> "1".contentEquals(online.getText()), 10);
        ChatView chat = activity.findViewById(R.id.webview_large_class_room_chat);
        // The JavaScript interface registered under "android" is fetched from the shadow so the
        // test can report the chat page as logged in.
        ShadowWebView web = Shadows.shadowOf((WebView) chat.findViewById(com.cytato.chat.R.id.webview));
        ((ChatPageJsBridge) web.getJavascriptInterface("android")).loginStateChanged(1);
        activity.findViewById(R.id.img_chat_input_tag).performClick();
        // The 2 s wait is unchecked; the cast and assertNotNull below decide whether the input
        // fragment opened.
        LiveTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("sendMsgDialog") != null, 2);

        // The latest toast must differ from this text for sending to be allowed.
        assertNotEquals("count shown again: " + counted, "系统全体禁言", ShadowToast.getTextOfLatestToast());
        ChatInputDialog input = (ChatInputDialog) activity.getSupportFragmentManager().findFragmentByTag("sendMsgDialog");
        assertNotNull("chat input opened", input);
        View box = input.getView();
        ((EditText) box.findViewById(R.id.et_message)).setText("老师好");
        box.findViewById(R.id.btn_send).performClick();
        // Sending counts as done once the last evaluated JavaScript contains the sendChatMsg call
        // with the typed text.
        assertTrue("text sent: " + web.getLastEvaluatedJavascript(), LiveTestSupport.waitFor(() ->
                String.valueOf(web.getLastEvaluatedJavascript()).contains("window.CHAT.sendChatMsg('老师好')"), 5));
        assertTrue("online count applied again once the config was in", counted);

        controller.pause().stop().destroy();
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }

    @Test
    public void aChatTextSentBeforeTheChatIsSetUpGoesOutOnceThePageLogsIn() throws Exception {
        ChatView chat = new ChatView(Robolectric.buildActivity(Activity.class).setup().get());
        // The message is sent before initChatView, so the view has to hold it until the login
        // state reaches 1.
        chat.sendChatMessage("老师好");
        ChatConfigData config = new ChatConfigData();
        config.setPageUrl("about:blank");
        // about:blank gives the web view a page URL without loading real content.
        chat.initChatView(config);
        ShadowWebView web = Shadows.shadowOf((WebView) chat.findViewById(com.cytato.chat.R.id.webview));
        ((ChatPageJsBridge) web.getJavascriptInterface("android")).loginStateChanged(1);
        assertTrue("text sent: " + web.getLastEvaluatedJavascript(), LiveTestSupport.waitFor(() ->
                String.valueOf(web.getLastEvaluatedJavascript()).contains("window.CHAT.sendChatMsg('老师好')"), 5));
    }

    @Test
    public void aStudentWhoAnsweredTheRollCallIsNotReportedAbsentWhenItEnds() throws Exception {
        ActivityController<LargeClassRoomActivity> controller = enter();
        LargeClassRoomActivity activity = controller.get();
        LiveEndpoints.Lesson served = LiveTestSupport.endpoints().lesson(lesson.getClassInfo().getRealClassID());
        Teacher teacher = new Teacher(lesson);

        // A signIn command with an id and a 30-second duration, sent to the whole room.
        teacher.send("{\"api\":\"signIn\",\"command\":{\"id\":\"roll-1\",\"duration\":30}}");
        ToSignInFragmentDialog[] rollCall = new ToSignInFragmentDialog[1];
        assertTrue("roll call shown", LiveTestSupport.waitFor(() -> {
            rollCall[0] = (ToSignInFragmentDialog) activity.getSupportFragmentManager().findFragmentByTag("signin");
            return rollCall[0] != null && rollCall[0].getDialog() != null && rollCall[0].getDialog().isShowing();
        }, 10));
        ((AlertDialog) rollCall[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both must hold: the server recorded the sign-in and the success toast was shown.
        assertTrue("signed in", LiveTestSupport.waitFor(() ->
                served.signedIn.contains(LiveTestSupport.STUDENT_ID) && "答到成功".equals(ShadowToast.getTextOfLatestToast()), 10));

        teacher.send("{\"api\":\"signOut\"}");
        // The result is ignored; the 3 s wait only gives an absence report time to arrive before
        // the negative check below.
        LiveTestSupport.waitFor(() -> served.signedOff.contains(LiveTestSupport.STUDENT_ID), 3);
        assertFalse("reported absent after signing in", served.signedOff.contains(LiveTestSupport.STUDENT_ID));
        teacher.leave();

        controller.pause().stop().destroy();
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }
}
