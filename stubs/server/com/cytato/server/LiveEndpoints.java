package com.cytato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.ApiServer;

/**
 * Stand-in for the live-class HTTP API on the stand-in API server: lessons with their room
 * settings, room entry (user and room config, the message channel's address), roll calls, answers,
 * awards, replays, the groups of a group class, the teacher's live stream, the log-upload switch,
 * and the report beacons ("report/*.gif"), which it keeps.
 */
public class LiveEndpoints {
    private static final String[] BEACONS = {"critical.gif", "device.gif", "mediaDevice.gif", "netQuality.gif", "common.gif"};

    private final LiveChannelServer channel;
    private final Map<String, Lesson> lessons = new ConcurrentHashMap<>();
    private final List<Map<String, String>> beacons = Collections.synchronizedList(new ArrayList<>());
    private ApiServer api;
    private String base;

    /**
     * A lesson: its class type, teacher, stream service and what happened in it.
     */
    public static class Lesson {
        public final String id;
        public final int classType;
        public final String teacherId;
        public final String streamService;
        public final Set<String> signedIn = ConcurrentHashMap.newKeySet();
        public final Set<String> signedOff = ConcurrentHashMap.newKeySet();
        public final Set<String> online = ConcurrentHashMap.newKeySet();
        public final Map<String, Integer> stars = new ConcurrentHashMap<>();
        public final List<Map<String, String>> answers = Collections.synchronizedList(new ArrayList<>());
        public volatile boolean uploadLogs;
        public volatile String replayUrl;
        /** The students on the lesson's roll: token to user id. */
        public final Map<String, String> roster = new ConcurrentHashMap<>();
        /** The groups the teacher divided the class into, each its members' user ids in joining order. */
        public final Map<String, List<String>> groups = Collections.synchronizedMap(new LinkedHashMap<>());
        /** The address the teacher's live stream is pushed to, null while the teacher pushes none. */
        public volatile String teacherRtmp;
        /** Large class: the pull lines offered ("线路1".., each base/live/n/{sid}.flv). */
        public volatile int pullLines = 2;
        /** Large class: hand-up off above this many students; room full above maxStudents (0 = no limit). */
        public volatile int stopConnectStudents = 500;
        public volatile int maxStudents;
        /** Large class: chat off above this many students; taken off the channel's online count. */
        public volatile int stopTalkStudents = 500;
        public volatile int onlineOffset;

        Lesson(String id, int classType, String teacherId, String streamService) {
            this.id = id;
            this.classType = classType;
            this.teacherId = teacherId;
            this.streamService = streamService;
        }
    }

    public LiveEndpoints(LiveChannelServer channel) {
        this.channel = channel;
    }

    public void register(ApiServer api) {
        this.api = api;
        this.base = "http://127.0.0.1:" + api.getPort();
        api.register("service/ini/user", this::userConfig);
        api.register("service/ini/class", this::roomConfig);
        api.register("service/chat", this::chatService);
        api.register("tool/clientcontroldebug", this::uploadLogSwitch);
        api.register("roll/stusign", call -> rollCall(call, true));
        api.register("roll/stusignoff", call -> rollCall(call, false));
        api.register("roll/addstudent", this::addStudent);
        api.register("question/result", this::answer);
        api.register("app/class/replay/allow", this::replayAllowed);
        api.register("stream/info", this::replayInfo);
        api.register("api/live/teacher/rtmp", this::teacherRtmp);
        api.register("api/interaction/record", call -> raw("{\"code\":0,\"msg\":\"\"}"));
        for (String beacon : BEACONS) {
            api.register("report/" + beacon, call -> beacon(beacon, call));
        }
    }

    /**
     * Adds a lesson (before registering, or after). Its award and group paths carry its id.
     */
    public Lesson addLesson(String id, int classType, String teacherId, String streamService) {
        Lesson lesson = new Lesson(id, classType, teacherId, streamService);
        lessons.put(id, lesson);
        api.register("nova/lesson/" + id + "/award", call -> award(lesson, call));
        api.register("lesson/group/getaward/" + id, call -> allAwards(lesson));
        api.register("lesson/smallgroup/list/" + id, call -> ApiServer.Reply.ok(new JsonArray()));
        api.register("lesson/group/join/" + id, call -> joinGroup(lesson, call));
        return lesson;
    }

    public Lesson lesson(String id) {
        return lessons.get(id);
    }

    /**
     * The beacons received so far, each its parameters plus "path".
     */
    public List<Map<String, String>> beacons() {
        synchronized (beacons) {
            return new ArrayList<>(beacons);
        }
    }

    private Lesson lessonOf(JsonObject body) {
        return body.has("lesson_id") ? lessons.get(body.get("lesson_id").getAsString()) : null;
    }

    private ApiServer.Reply userConfig(ApiServer.Call call) {
        JsonObject body = call.json();
        Lesson lesson = lessonOf(body);
        if (lesson == null || !body.has("user_id") || !body.has("token")) {
            return ApiServer.Reply.error(404, "no such lesson or user");
        }
        JsonObject data = new JsonObject();
        data.addProperty("businessServerUrl", base);
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply roomConfig(ApiServer.Call call) {
        Lesson lesson = lessonOf(call.json());
        if (lesson == null) {
            return ApiServer.Reply.error(404, "no such lesson");
        }
        JsonObject data = new JsonObject();
        data.addProperty("streamService", lesson.streamService);
        data.addProperty("lianMaiStreamService", lesson.streamService);
        data.addProperty("streamSdkAppId", "1001");
        data.addProperty("lianMaiStreamSdkAppId", "1001");
        data.addProperty("streamSdkSignKey", "c3RhbmQtaW4=");
        data.addProperty("lianMaiStreamSdkSignKey", "c3RhbmQtaW4=");
        data.addProperty("streamSdkBusinessType", 0);
        data.addProperty("lightLevel", false);
        data.addProperty("videomirrormode", 0);
        data.addProperty("previewResolution", "320*240");
        data.addProperty("encodedResolution", "640*480");
        data.addProperty("previewCaptureFps", "15");
        data.addProperty("captureFps", "15");
        data.addProperty("previewCaptureBitrate", "300");
        data.addProperty("captureBitrate", "500");
        data.addProperty("imPageUrl", base + "/chat/index.html");
        data.addProperty("replayServerUrl", base + "/replay");
        data.addProperty("replayBackupUrls", base + "/replay");
        data.addProperty("scribbleServerUrl", "");
        data.addProperty("whiteboardBackground", "#ffffff");
        data.addProperty("lianMaiHandupKeepTime", 60);
        data.addProperty("lianMaiPromptTime", 10);
        data.addProperty("large_stop_connect_student", lesson.stopConnectStudents);
        data.addProperty("large_command_max_student", lesson.maxStudents);
        data.addProperty("large_stop_talk_student", lesson.stopTalkStudents);
        data.addProperty("large_online_nums", lesson.onlineOffset);
        JsonArray lines = new JsonArray();
        for (int n = 1; n <= lesson.pullLines; n++) {
            JsonObject line = new JsonObject();
            line.addProperty("name", "线路" + n);
            line.addProperty("url", base + "/live/" + n + "/{sid}.flv");
            line.addProperty("lineid", n);
            line.addProperty("supplier", n);
            lines.add(line);
        }
        data.add("new_pull_list", lines);
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply chatService(ApiServer.Call call) {
        if (lessons.get(call.query.getOrDefault("lesson_id", "")) == null) {
            return ApiServer.Reply.error(404, "no such lesson");
        }
        return ApiServer.Reply.ok(new com.google.gson.JsonPrimitive(channel.url()));
    }

    private ApiServer.Reply uploadLogSwitch(ApiServer.Call call) {
        Lesson lesson = lessons.values().stream()
                .filter(l -> l.id.equals(call.json().has("lesson_id") ? call.json().get("lesson_id").getAsString() : ""))
                .findFirst().orElse(null);
        return raw("{\"sign\":" + (lesson != null && lesson.uploadLogs ? 1 : 0) + "}");
    }

    private ApiServer.Reply rollCall(ApiServer.Call call, boolean signIn) {
        JsonObject body = call.json();
        Lesson lesson = lessonOf(body);
        String auth = call.header("Authorization");
        if (lesson == null || auth == null || !auth.startsWith("Bearer ") || !body.has("user_id")) {
            return ApiServer.Reply.error(401, "no lesson or no token");
        }
        (signIn ? lesson.signedIn : lesson.signedOff).add(body.get("user_id").getAsString());
        return ApiServer.Reply.ok(null);
    }

    private ApiServer.Reply addStudent(ApiServer.Call call) {
        JsonObject body = call.json();
        Lesson lesson = lessonOf(body);
        if (lesson == null || !body.has("user_id")) {
            return ApiServer.Reply.error(404, "no such lesson");
        }
        lesson.online.add(body.get("user_id").getAsString());
        return ApiServer.Reply.ok(null);
    }

    private ApiServer.Reply answer(ApiServer.Call call) {
        JsonObject body = call.json();
        Lesson lesson = body.has("cid") ? lessons.get(body.get("cid").getAsString()) : null;
        if (lesson == null) {
            return ApiServer.Reply.error(404, "no such lesson");
        }
        Map<String, String> answer = new ConcurrentHashMap<>();
        body.entrySet().forEach(e -> answer.put(e.getKey(), e.getValue().getAsString()));
        lesson.answers.add(answer);
        return ApiServer.Reply.ok(null);
    }

    private ApiServer.Reply replayAllowed(ApiServer.Call call) {
        Lesson lesson = lessonOf(call.json());
        boolean ready = lesson != null && lesson.replayUrl != null;
        return raw("{\"status_code\":" + (ready ? 200 : 404) + ",\"meta\":{\"code\":" + (ready ? 0 : 1)
                + ",\"msg\":\"" + (ready ? "" : "回放生成中") + "\"}}");
    }

    private ApiServer.Reply replayInfo(ApiServer.Call call) {
        JsonObject body = call.json();
        Lesson lesson = lessons.values().stream().filter(l -> body.has("lesson_id")
                && l.id.equals(body.get("lesson_id").getAsString())).findFirst().orElse(null);
        JsonObject data = new JsonObject();
        data.addProperty("status", lesson != null && lesson.replayUrl != null ? 1 : 0);
        data.addProperty("playUrl", lesson == null ? null : lesson.replayUrl);
        return ApiServer.Reply.ok(data);
    }

    /**
     * A student's stars in the lesson (target_id), counted up by one per call.
     */
    private ApiServer.Reply award(Lesson lesson, ApiServer.Call call) {
        String target = call.query.getOrDefault("target_id", "");
        JsonObject count = new JsonObject();
        if ("all".equals(target)) {
            return allAwards(lesson);
        }
        int stars = lesson.stars.merge(target, 1, Integer::sum);
        count.addProperty("id", parse(target));
        count.addProperty("count", stars);
        JsonObject data = new JsonObject();
        data.add("count", count);
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply allAwards(Lesson lesson) {
        JsonArray list = new JsonArray();
        lesson.stars.forEach((user, stars) -> {
            JsonObject count = new JsonObject();
            count.addProperty("id", parse(user));
            count.addProperty("count", stars);
            list.add(count);
        });
        JsonObject data = new JsonObject();
        data.add("count", list);
        return ApiServer.Reply.ok(data);
    }

    /**
     * Puts the student of the bearer token into the smallest of the lesson's groups (the first on a
     * tie), or finds the group it is in; answers the group with the student's place in it.
     */
    private ApiServer.Reply joinGroup(Lesson lesson, ApiServer.Call call) {
        String auth = call.header("Authorization");
        String userId = auth == null || !auth.startsWith("Bearer ") ? null : lesson.roster.get(auth.substring(7));
        if (userId == null) {
            return ApiServer.Reply.error(401, "not on the lesson's roll");
        }
        synchronized (lesson.groups) {
            Map.Entry<String, List<String>> group = null;
            for (Map.Entry<String, List<String>> entry : lesson.groups.entrySet()) {
                if (entry.getValue().contains(userId)) {
                    group = entry;
                    break;
                }
                if (group == null || entry.getValue().size() < group.getValue().size()) {
                    group = entry;
                }
            }
            if (group == null) {
                return ApiServer.Reply.error(404, "no groups yet");
            }
            if (!group.getValue().contains(userId)) {
                group.getValue().add(userId);
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("group_id", new ArrayList<>(lesson.groups.keySet()).indexOf(group.getKey()) + 1);
            bean.addProperty("group_name", group.getKey());
            bean.addProperty("inner_seq_id", group.getValue().indexOf(userId) + 1);
            JsonArray users = new JsonArray();
            for (String member : group.getValue()) {
                JsonObject user = new JsonObject();
                user.addProperty("user_id", member);
                users.add(user);
            }
            bean.add("group_users", users);
            JsonObject data = new JsonObject();
            data.add("group", bean);
            return ApiServer.Reply.ok(data);
        }
    }

    /**
     * The teacher's live stream of a lesson (we_lesson_id): its stream id and address, or status
     * 404 while the teacher pushes none.
     */
    private ApiServer.Reply teacherRtmp(ApiServer.Call call) {
        Lesson lesson = lessons.get(call.query.getOrDefault("we_lesson_id", ""));
        String rtmp = lesson == null ? null : lesson.teacherRtmp;
        JsonObject data = new JsonObject();
        if (rtmp != null) {
            JsonObject record = new JsonObject();
            record.addProperty("RTMP", rtmp);
            JsonArray records = new JsonArray();
            records.add(record);
            JsonObject live = new JsonObject();
            live.addProperty("streamId", "teacher-" + lesson.teacherId);
            live.add("liveRecords", records);
            data.add("teacherLive", live);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status_code", rtmp != null ? 200 : 404);
        reply.add("data", data);
        return raw(reply.toString());
    }

    private ApiServer.Reply beacon(String name, ApiServer.Call call) {
        Map<String, String> params = new ConcurrentHashMap<>(call.query);
        params.put("path", name);
        beacons.add(params);
        return new ApiServer.Reply(200, "image/gif", new byte[0]);
    }

    private static ApiServer.Reply raw(String json) {
        return new ApiServer.Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
