package com.cytato.livecore;

import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.event.LiveEventManager;
import com.cytato.liveui.launcher.ClassLauncher;
import com.cytato.msgchannel.ChannelOptions;
import com.cytato.msgchannel.MessageChannel;
import com.cytato.msgchannel.model.MessageResult;
import com.cytato.msgchannel.model.UserInfo;
import com.cytato.server.LiveChannelServer;
import com.cytato.server.LiveEndpoints;
import com.drasavia.android.ptm.im.ImTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The live-class stand-ins for the tests: the shared stand-in API server with the live endpoints
 * on it, and the socket.io message channel server. They start once and stay up.
 */
public final class LiveTestSupport {
    public static final String TEACHER_ID = "100";
    public static final String STUDENT_ID = "201";
    private static final AtomicInteger LESSONS = new AtomicInteger(9000);
    private static LiveChannelServer channel;
    private static LiveEndpoints endpoints;
    /** What reached the module's crash hook from any thread: the tests fail on it. */
    public static final List<Throwable> CRASHES = new CopyOnWriteArrayList<>();
    /** What the class screens told the app through LiveEventManager, in order. */
    public static final List<LiveEventManager.EventType> EVENTS = new CopyOnWriteArrayList<>();
    private static final EventRecorder RECORDER = new EventRecorder();

    /**
     * Keeps the class screens' events.
     */
    public static class EventRecorder {
        @Subscribe
        public void onEvent(LiveEventManager.LiveEvent event) {
            EVENTS.add(event.type);
        }
    }

    private LiveTestSupport() {
    }

    public static synchronized LiveEndpoints endpoints() throws Exception {
        if (endpoints == null) {
            channel = ImTestSupport.servers().liveChannel;
            endpoints = ImTestSupport.servers().live;
        }
        return endpoints;
    }

    public static LiveChannelServer channel() throws Exception {
        endpoints();
        return channel;
    }

    /**
     * Starts the module as the app does, against the stand-ins, with the permissions granted.
     */
    public static Application initModule() throws Exception {
        endpoints();
        CRASHES.clear();
        EVENTS.clear();
        if (!EventBus.getDefault().isRegistered(RECORDER)) {
            EventBus.getDefault().register(RECORDER);
        }
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            CRASHES.add(e);
        });
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveRoomManager.init(app, LiveConfig.ApiEnvironment.ONLINE);
        return app;
    }

    /**
     * A new one-to-one lesson on Agora, taught by TEACHER_ID, and the student's ticket to it.
     */
    public static WcrClassJoinInfo newLesson() throws Exception {
        String id = String.valueOf(LESSONS.incrementAndGet());
        endpoints().addLesson(id, 0, TEACHER_ID, "AGORA");
        WcrClassJoinInfo.User user = new WcrClassJoinInfo.User();
        user.setUserId(STUDENT_ID);
        user.setUserName("小明");
        user.setUserToken("token-" + STUDENT_ID);
        user.setUserRole(WcrClassJoinInfo.User.ROLE_STUDENT);
        WcrClassJoinInfo.ClassInfo classInfo = new WcrClassJoinInfo.ClassInfo();
        classInfo.setClassID(id);
        classInfo.setInstitutionID("0");
        classInfo.setTeacherID(TEACHER_ID);
        classInfo.setClassTitle("数学");
        classInfo.setClasstype(0);
        classInfo.setClassState(ClassStatus.CLASS_PREPARE);
        return new WcrClassJoinInfo(user, classInfo);
    }

    /**
     * Hands the class to ClassLauncher from a screen, as the live-class entrance does, and builds
     * the activity the launcher started; null when it started none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(WcrClassJoinInfo lesson) throws Exception {
        Activity entrance = Robolectric.buildActivity(Activity.class).setup().get();
        ClassLauncher.launch(entrance, lesson);
        Intent started = Shadows.shadowOf(entrance).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    /**
     * Waits until the screen told the app it joined the room and the stand-in channel has the
     * lesson's user in the lesson's room; false after 20 s.
     */
    public static boolean entered(WcrClassJoinInfo lesson) throws Exception {
        String roomId = lesson.getClassInfo().getClassUUID();
        return waitFor(() -> {
            LiveChannelServer.Room room = channel().room(roomId);
            return EVENTS.contains(LiveEventManager.EventType.JOIN_ROOM_SUCCESS)
                    && room != null && room.memberIds().contains(lesson.getUser().getUserId());
        }, 20);
    }

    /**
     * The teacher in the room: the app's own message channel, joined as the teacher; every
     * command it hears is kept.
     */
    public static class Teacher {
        public final MessageChannel channel;
        public final List<JSONObject> heard = new CopyOnWriteArrayList<>();
        private volatile MessageResult joined;

        public Teacher(WcrClassJoinInfo lesson) throws Exception {
            channel = new MessageChannel(channel().url(), new ChannelOptions());
            channel.addCallback(new MessageChannel.CallbackAdapter() {
                @Override
                public void onJoinRoomResult(MessageResult result) {
                    joined = result;
                }
            });
            channel.addEventListener("channel_notify", data -> {
                try {
                    heard.add(new JSONObject(data));
                } catch (Exception ignored) {
                    // the channel's own state notices that are not JSON are not commands
                }
            });
            UserInfo info = new UserInfo();
            info.setUserId(TEACHER_ID);
            info.setUserName("王老师");
            info.setUserToken("token-" + TEACHER_ID);
            info.setUserRole("1");
            UserInfo.ClassInfo classInfo = new UserInfo.ClassInfo();
            classInfo.setClassID(lesson.getClassInfo().getRealClassID());
            classInfo.setInstitutionID("0");
            classInfo.setTeacherID(TEACHER_ID);
            info.setClassInfo(classInfo);
            channel.joinRoom(info);
            if (!waitFor(() -> joined != null && joined.getCode() == 0, 10)) {
                throw new AssertionError("teacher did not join: " + joined);
            }
        }

        /**
         * Sends a command to the whole room.
         */
        public void send(String json) {
            channel.sendStreamBroadcast(json, null);
        }

        public JSONObject awaitHeard(String api) throws Exception {
            JSONObject[] found = new JSONObject[1];
            waitFor(() -> {
                for (JSONObject json : heard) {
                    if (api.equals(json.optString("api"))) {
                        found[0] = json;
                        return true;
                    }
                }
                return false;
            }, 10);
            return found[0];
        }

        public void leave() {
            channel.disconnect();
        }
    }

    /**
     * Runs the main looper, its clock going along with real time so delayed work comes due, until
     * the condition holds; false after the timeout.
     */
    public static boolean waitFor(Callable<Boolean> condition, long seconds) throws Exception {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Answers the screen's permission request as the system does when the user taps allow: what
     * the installed package declares is granted, anything else is denied at once.
     */
    public static void allowAskedPermissions(Activity activity) throws Exception {
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertNotNull("permissions asked", asked);
        List<String> declared = Arrays.asList(activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (declared.contains(asked.requestedPermissions[i])) {
                Shadows.shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions[i]);
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }
}
