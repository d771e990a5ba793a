/*
 * Runs a student through a one-to-one class against local servers. The @Before method builds a
 * room for a fresh lesson and waits for a join result with code 0. The @After method makes the
 * Teacher leave if a test created one, releases the room and fails on any recorded crash. Each
 * test drives one area: room config and channel reports, a hand-up reaching the teacher, teacher
 * commands reaching the view models and the web document, publishing and playing streams on the
 * RTC engine, and announcing streams across pause and resume.
 */
package com.cytato.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.document.WebDocument;
import com.cytato.livecore.LiveTestSupport.Teacher;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.MessageAward;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.model.notify.CompleteResult;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.viewmodel.DocumentViewModel;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.RoomKitViewModel;
import com.cytato.livecore.viewmodel.ScribbleViewModel;
import com.cytato.livecore.viewmodel.StreamPublishViewModel;
import com.cytato.livecore.viewmodel.StreamViewModel;
import com.cytato.msgchannel.model.MessageResult;
import com.cytato.server.LiveChannelServer;
import com.cytato.server.LiveEndpoints;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A student in a one-to-one class against the stand-ins: entering and leaving the room, messages
 * between members, the teacher's commands, and streams on the RTC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private Application app;
    private FragmentActivity activity;
    private WcrClassJoinInfo lesson;
    private RoomView room;
    /**
     * Created only by tests that need a second member in the room; leaveRoom checks it for null.
     */
    private Teacher teacher;

    @Before
    public void enterRoom() throws Exception {
        // The application is kept so the stream test can create the teacher's RTC engine with it.
        app = LiveTestSupport.initModule();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        lesson = LiveTestSupport.newLesson();
        room = new RoomView.RoomViewBuilder().setContext(activity).setJoinInfo(lesson).build();
        CompleteResult[] joined = new CompleteResult[1];
        room.addListener(result -> joined[0] = result);
        // Every test starts from a joined room; a failed or slow join fails here before the test
        // body runs.
        assertTrue("room entered", LiveTestSupport.waitFor(() -> joined[0] != null, 20));
        assertEquals(0, joined[0].getCode());
    }

    @After
    public void leaveRoom() {
        if (teacher != null) {
            teacher.leave();
        }
        // The room is released in every test, and the crash list is checked last, so anything
        // recorded in CRASHES during the test also fails it.
        room.release();
        assertTrue("nothing crashed: " + LiveTestSupport.CRASHES, LiveTestSupport.CRASHES.isEmpty());
    }

    @Test
    public void enteringFetchesConfigJoinsChannelAndRtcThenLeavingCleansUp() throws Exception {
        RoomSessionInfo session = room.getRoom();
        // The session carries room config (the stream service) and user config (a business server
        // URL on the local host), and its client parameter equals the channel server's URL.
        assertEquals("AGORA", session.getRoomLevelConfig().getStreamService());
        assertTrue(session.getUserLevelConfig().getBusinessServerUrl().startsWith("http://127.0.0.1:"));
        assertEquals(LiveTestSupport.channel().url(), session.getClientParam());
        LiveChannelServer.Room serverRoom = LiveTestSupport.channel().room(lesson.getClassInfo().getClassUUID());
        // The channel room keyed by the class UUID holds the student as its only member.
        assertEquals(List.of(LiveTestSupport.STUDENT_ID), serverRoom.memberIds());
        assertTrue(room.getViewModel(StreamPublishViewModel.class) != null);

        // Reports are posted asynchronously, so the test polls the recorded beacons for the
        // channel join, its result, and the media device report naming the stream service.
        assertTrue("channel reports posted", LiveTestSupport.waitFor(() ->
                hasBeacon("critical.gif", "opt", "channel_join") && hasBeacon("critical.gif", "opt", "channel_join_ret")
                        && hasBeacon("mediaDevice.gif", "sdk_type", "AGORA"), 10));

        CompleteResult[] left = new CompleteResult[1];
        // Leaving is started through removeListener with a callback; that callback must get code
        // 0, and the server room must then be empty.
        room.removeListener(result -> left[0] = result);
        assertTrue("room left", LiveTestSupport.waitFor(() -> left[0] != null, 10));
        assertEquals(0, left[0].getCode());
        assertTrue(serverRoom.memberIds().isEmpty());
    }

    @Test
    public void messageSentToTheRoomReachesAnotherMember() throws Exception {
        teacher = new Teacher(lesson);
        MessageResult[] sent = new MessageResult[1];
        // The student raises its own hand (true); the send result arrives through the callback.
        room.getViewModel(RoomKitViewModel.class).sendHandUp(LiveTestSupport.STUDENT_ID, true, result -> sent[0] = result);

        // awaitHeard gives the teacher's userState message, or null if it never arrived; the
        // payload must name the student as actor, with cmd handup and result 1 for true.
        JSONObject handUp = teacher.awaitHeard("userState");
        assertNotNull("hand-up reached the teacher", handUp);
        assertEquals(LiveTestSupport.STUDENT_ID, handUp.getString("actorId"));
        assertEquals("handup", handUp.getJSONObject("states").getString("cmd"));
        assertEquals(1, handUp.getJSONObject("states").getInt("result"));
        // The send result comes separately from the delivery and must report code 0.
        assertTrue(LiveTestSupport.waitFor(() -> sent[0] != null, 10));
        assertEquals(0, sent[0].getCode());
    }

    @Test
    public void teacherCommandsUpdateTheViewModels() throws Exception {
        teacher = new Teacher(lesson);
        String student = LiveTestSupport.STUDENT_ID;
        // A CopyOnWriteArrayList, so waitFor can read it while listener callbacks append their
        // tags.
        List<String> events = new CopyOnWriteArrayList<>();
        room.getViewModel(LiveRoomViewModel.class).addListener(new LiveRoomViewModel.EmptyLiveEventListener() {
            @Override
            public void onClassStatusChanged(int classStatus, String message, long startTime) {
                events.add("class " + classStatus + " " + message);
            }

            @Override
            public void onAwardsReceived(List<MessageAward.Award> list, int action) {
                events.add("stars " + list.get(0).getTotalStar());
            }
        });
        room.getViewModel(RoomKitViewModel.class).setListener(new RoomKitViewModel.RoomEventAdapter() {
            @Override
            public void onHandUp(String targetId, boolean isHandUp) {
                events.add("handup " + targetId + " " + isHandUp);
            }
        });
        room.getViewModel(ScribbleViewModel.class).addListener(new ScribbleViewModel.AuthorizeListenerAdapter() {
            @Override
            public void onSelfAuthorized(boolean authorized) {
                events.add("scribble " + authorized);
            }
        });
        // The document view model is bound to a WebDocument over a real WcrWebView, whose shadow
        // later shows the loaded URL and the evaluated script.
        WcrWebView webView = new WcrWebView(activity);
        room.getViewModel(DocumentViewModel.class).bindController(new WebDocument(webView));
        String uuid = lesson.getClassInfo().getClassUUID();

        // The class start goes out as a stream message on the class topic; the rest are plain
        // messages: authorize scribbling, hand-up, a state sync with 3 stars, then opening and
        // paging document d1.
        teacher.channel.sendStream("class", "", "{\"roomId\":\"" + uuid + "\",\"cmdtype\":\"start\"}", "1", 0, 0, null);
        teacher.send("{\"api\":\"userState\",\"actorId\":\"" + student + "\",\"states\":{\"cmd\":\"authorize\",\"result\":1}}");
        teacher.send("{\"api\":\"userState\",\"actorId\":\"" + student + "\",\"states\":{\"cmd\":\"handup\",\"result\":1}}");
        teacher.send("{\"api\":\"userState\",\"actorId\":\"" + student + "\",\"states\":{\"cmd\":\"sync\",\"starNum\":3,\"handup\":0}}");
        teacher.send("{\"api\":\"onlineDoc\",\"command\":{\"cmd\":\"openDoc\",\"docId\":\"d1\",\"docType\":5,\"docUrl\":\"http://127.0.0.1/doc/d1.html\"}}");
        teacher.send("{\"api\":\"onlineDoc\",\"command\":{\"cmd\":\"gotoDocPage\",\"docId\":\"d1\",\"pageIndex\":3,\"stepIndex\":1}}");

        // The start must show as class status 0 with the class UUID as message, authorize as
        // scribble true, the hand-up as the student with true, and the sync as 3 total stars.
        assertTrue(events.toString(), LiveTestSupport.waitFor(() -> events.contains("class 0 " + uuid)
                && events.contains("scribble true") && events.contains("handup " + student + " true")
                && events.contains("stars 3"), 10));
        // The start command also moves the lesson's own class state to ongoing.
        assertEquals(ClassStatus.CLASS_ONGOING, lesson.getClassInfo().getClassState());
        ShadowWebView web = Shadows.shadowOf(webView);
        // pageIndex 3 with stepIndex 1 is expected as gotoSlideStep(2, 1): the page index reaches
        // the script one lower, the step as it is.
        assertTrue(LiveTestSupport.waitFor(() -> web.getLastEvaluatedJavascript() != null
                && web.getLastEvaluatedJavascript().contains("gotoSlideStep(2, 1)"), 10));
        assertEquals("http://127.0.0.1/doc/d1.html", web.getLastLoadedUrl());

        // A mouse event at x 50, y 20 in a 100 by 100 frame must reach the page as a
        // mouse_click(...) script call.
        teacher.send("{\"api\":\"onlineDoc\",\"command\":{\"cmd\":\"mouseEvent\",\"docId\":\"d1\",\"x\":50,\"y\":20,\"w\":100,\"h\":100}}");
        assertTrue(LiveTestSupport.waitFor(() -> web.getLastEvaluatedJavascript().startsWith("mouse_click("), 10));
        JSONObject ack = teacher.awaitHeard("userState");
        assertNotNull(ack);
        // The student answers the authorize command with authorizeAck; messages without a states
        // object compare as an empty cmd, so they do not throw.
        assertTrue("authorize acknowledged", LiveTestSupport.waitFor(() -> teacher.heard.stream().anyMatch(
                json -> "authorizeAck".equals(json.optJSONObject("states") == null ? "" : json.optJSONObject("states").optString("cmd"))), 10));
    }

    @Test
    public void streamIsPublishedAndARemoteStreamIsPlayed() throws Exception {
        teacher = new Teacher(lesson);
        StreamPublishViewModel publisher = room.getViewModel(StreamPublishViewModel.class);
        String[] published = new String[1];
        publisher.addCallback(new StreamPublishViewModel.EmptyViewModelCallback() {
            @Override
            public void onPublishUrlReady(String streamId) {
                published[0] = streamId;
            }
        });
        // Preview then publish; both must return true before the publish callback is awaited.
        assertTrue(publisher.startPreview(new FrameLayout(activity), 0));
        assertTrue(publisher.startPublish());
        assertTrue(LiveTestSupport.waitFor(() -> published[0] != null, 10));
        // The published stream id is the student id plus "_1".
        assertEquals(LiveTestSupport.STUDENT_ID + "_1", published[0]);
        // Publishing also announces the stream to the room as an addStream message with the
        // student as actor.
        JSONObject added = teacher.awaitHeard("addStream");
        assertNotNull("the teacher heard of the stream", added);
        assertEquals(LiveTestSupport.STUDENT_ID, added.getString("actorId"));

        StreamViewModel streams = room.getViewModel(StreamViewModel.class);
        List<String> events = new CopyOnWriteArrayList<>();
        WcrUser[] joined = new WcrUser[1];
        streams.addListener(new StreamViewModel.StreamListenerAdapter() {
            @Override
            public void onUserJoined(WcrUser user) {
                joined[0] = user;
            }

            @Override
            public void onUserPlaySuccess(WcrUser user) {
                events.add("playing " + user.getUserId());
            }

            @Override
            public void onVolumeChanged(WcrUser user, int volume) {
                events.add("volume " + user.getUserId());
            }
        });
        // A second RTC engine joins the same channel under the teacher's numeric id with video on,
        // so there is a remote stream to play.
        RtcEngine teacherRtc = RtcEngine.create(app, "1001", new IRtcEngineEventHandler() {
        });
        teacherRtc.joinChannel(null, lesson.getClassInfo().getClassUUID(), "", Integer.parseInt(LiveTestSupport.TEACHER_ID));
        teacherRtc.enableVideo();
        // addStream names actor 100 with stream 100_1 on the same stream service; the student's
        // view model must then report that user as joined.
        teacher.send("{\"api\":\"addStream\",\"actorId\":\"100\",\"actorName\":\"王老师\",\"actorType\":\"teacher\","
                + "\"streamService\":\"AGORA\",\"streamUrl\":\"100_1\",\"streamType\":1}");
        assertTrue(LiveTestSupport.waitFor(() -> joined[0] != null, 10));
        // Playing the joined user must bring both a play success and a volume change for user 100.
        streams.playUserInView(new FrameLayout(activity), 0, joined[0]);
        try {
            assertTrue(events.toString(), LiveTestSupport.waitFor(() -> events.contains("playing 100")
                    && events.contains("volume 100"), 10));
        } finally {
            // The teacher's engine leaves the channel even when the assertion fails.
            teacherRtc.leaveChannel();
        }
    }

    @Test
    public void aStreamAddedWhilePausedIsAnnouncedOnlyOnTheFirstResume() throws Exception {
        teacher = new Teacher(lesson);
        StreamViewModel streams = room.getViewModel(StreamViewModel.class);
        List<String> joined = new CopyOnWriteArrayList<>();
        streams.addListener(new StreamViewModel.StreamListenerAdapter() {
            @Override
            public void onUserJoined(WcrUser user) {
                joined.add(user.getUserId());
            }
        });
        // While paused, the added stream must still reach the user list but not be announced.
        streams.pause();
        teacher.send("{\"api\":\"addStream\",\"actorId\":\"100\",\"actorName\":\"王老师\",\"actorType\":\"teacher\","
                + "\"streamService\":\"AGORA\",\"streamUrl\":\"100_1\",\"streamType\":1}");
        assertTrue(LiveTestSupport.waitFor(() -> !streams.getUserList().isEmpty(), 10));
        // The first resume announces user 100 exactly once.
        streams.resume();
        assertEquals(List.of("100"), joined);

        // A second pause and resume must not announce the same user again.
        streams.pause();
        streams.resume();
        assertEquals(List.of("100"), joined);
    }

    /**
     * True when any recorded beacon went to the given path and carries the value under the key,
     * for example critical.gif with opt channel_join.
     */
    private static boolean hasBeacon(String path, String key, String value) throws Exception {
        LiveEndpoints endpoints = LiveTestSupport.endpoints();
        for (Map<String, String> beacon : endpoints.beacons()) {
            if (path.equals(beacon.get("path")) && value.equals(beacon.get(key))) {
                return true;
            }
        }
        return false;
    }
}
