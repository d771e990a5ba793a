/*
 * Stand-in for the live-class entrance endpoints of the app's HTTP API: the teacher's learners
 * (zuc/learners), entering a learner's sub session (zuc/live/enterRoomLogin), the learner's live
 * classes (ews-app/live/room/student/page, .../info) and the user's live sign
 * (ews-app/live/user/myLiveInfo).
 */
package standin.server;

import com.cytato.server.LiveEndpoints;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Learners and their classes in memory, seeded from stubs/server/live.txt (class times relative to
 * the start of the server). enterRoomLogin?studentId answers a new sub session {subSid,
 * subAccountId}; the calls after it name the learner by the subSid header. A page of category
 * (status) 1 holds the classes not over (status 1, 2), of 2 the ones over (3), earliest first:
 * {count, currentPage, data [{id, name, status, startDate, endDate, videoRecord}]}. The lesson
 * stand-in holds the lessons of these classes ({@link #addLessons}).
 */
public class LiveEntranceEndpoints {

    static class Learner {
        String teacher, name, orgName;
        long id, orgId;
    }

    static class LiveClass {
        long id, learnerId, startDate, endDate;
        int type, status;
        String teacher, name;
    }

    final List<Learner> learners = new ArrayList<>();
    final List<LiveClass> classes = new ArrayList<>();
    /** Learner id by sub session id; live signs by user id. */
    final Map<String, Long> subSessions = new ConcurrentHashMap<>();
    final Map<Long, String> signs = new ConcurrentHashMap<>();

    public LiveEntranceEndpoints(Path dataFile) throws IOException {
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (line.trim().isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            if (f[0].equals("learner")) {
                Learner l = new Learner();
                l.teacher = f[1];
                l.id = Long.parseLong(f[2]);
                l.name = f[3];
                l.orgId = Long.parseLong(f[4]);
                l.orgName = f[5];
                learners.add(l);
            } else {
                LiveClass c = new LiveClass();
                c.learnerId = Long.parseLong(f[1]);
                c.id = Long.parseLong(f[2]);
                c.type = Integer.parseInt(f[3]);
                c.status = Integer.parseInt(f[4]);
                c.startDate = now + Long.parseLong(f[5]) * 60000;
                c.endDate = c.startDate + Long.parseLong(f[6]) * 60000;
                c.teacher = f[7];
                c.name = f[8];
                classes.add(c);
            }
        }
    }

    public void register(ApiServer api) {
        api.register("zuc/learners", this::learners);
        api.register("zuc/live/enterRoomLogin", this::enter);
        api.register("ews-app/live/user/myLiveInfo", this::myLiveInfo);
        api.register("ews-app/live/room/student/page", this::page);
        api.register("ews-app/live/room/student/info", this::info);
    }

    private ApiServer.Reply learners(ApiServer.Call call) {
        if (call.account == null) {
            return ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "未登录");
        }
        JsonArray data = new JsonArray();
        for (Learner l : learners) {
            if (l.teacher.equals(call.account.mobile)) {
                JsonObject json = new JsonObject();
                json.addProperty("learnerId", l.id);
                json.addProperty("name", l.name);
                json.addProperty("orgId", l.orgId);
                json.addProperty("orgName", l.orgName);
                data.add(json);
            }
        }
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply enter(ApiServer.Call call) {
        Learner learner = call.account == null ? null : learner(call.account, call.queryLong("studentId"));
        if (learner == null) {
            return call.account == null ? ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "未登录") : ApiServer.Reply.error(1, "学员不存在");
        }
        String subSid = UUID.randomUUID().toString();
        subSessions.put(subSid, learner.id);
        JsonObject data = new JsonObject();
        data.addProperty("subSid", subSid);
        data.addProperty("subAccountId", learner.id);
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply myLiveInfo(ApiServer.Call call) {
        if (call.account == null) {
            return ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "未登录");
        }
        JsonObject data = new JsonObject();
        data.addProperty("liveUserSign", signs.computeIfAbsent(call.account.uid, k -> UUID.randomUUID().toString()));
        return ApiServer.Reply.ok(data);
    }

    private ApiServer.Reply page(ApiServer.Call call) {
        Long learnerId = call.account == null ? null : subSessions.get(String.valueOf(call.header("subSid")));
        if (learnerId == null) {
            return ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "未进入学员");
        }
        JsonObject body = call.json();
        int status = (int) number(call, body, "status");
        int pageNum = Math.max(1, (int) number(call, body, "pageNum"));
        int pageSize = Math.max(1, (int) number(call, body, "pageSize"));
        List<LiveClass> matching = new ArrayList<>();
        for (LiveClass c : classes) {
            if (c.learnerId == learnerId && (status == 2) == (c.status == 3)) {
                matching.add(c);
            }
        }
        matching.sort((a, b) -> Long.compare(a.startDate, b.startDate));
        JsonArray data = new JsonArray();
        for (LiveClass c : matching.subList(Math.min(matching.size(), (pageNum - 1) * pageSize), Math.min(matching.size(), pageNum * pageSize))) {
            JsonObject json = new JsonObject();
            json.addProperty("id", c.id);
            json.addProperty("name", c.name);
            json.addProperty("status", c.status);
            json.addProperty("startDate", c.startDate);
            json.addProperty("endDate", c.endDate);
            json.addProperty("videoRecord", true);
            data.add(json);
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", matching.size());
        page.addProperty("currentPage", pageNum);
        page.add("data", data);
        return ApiServer.Reply.ok(page);
    }

    private ApiServer.Reply info(ApiServer.Call call) {
        Learner learner = call.account == null ? null : learner(call.account, call.queryLong("childUserId"));
        LiveClass c = null;
        for (LiveClass each : classes) {
            if (learner != null && each.id == call.queryLong("id") && each.learnerId == learner.id) {
                c = each;
            }
        }
        if (c == null) {
            return call.account == null ? ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "未登录") : ApiServer.Reply.error(1, "直播不存在");
        }
        JsonObject config = new JsonObject();
        config.addProperty("needLianMai", 0);
        config.addProperty("recordmode", 1);
        JsonObject room = new JsonObject();
        room.addProperty("name", c.name);
        room.addProperty("institutionId", learner.orgId);
        room.addProperty("type", c.type);
        room.addProperty("status", c.status);
        room.addProperty("startDate", c.startDate);
        room.addProperty("endDate", c.endDate);
        room.add("config", config);
        JsonObject teacher = new JsonObject();
        teacher.addProperty("name", c.teacher);
        teacher.addProperty("avatar", "");
        teacher.addProperty("memberId", memberId(c.teacher));
        JsonObject current = new JsonObject();
        current.addProperty("memberId", learner.id);
        current.addProperty("name", learner.name);
        current.addProperty("avatar", "");
        JsonObject data = new JsonObject();
        data.add("liveRoomInfo", room);
        data.add("teacher", teacher);
        data.add("currentUser", current);
        return ApiServer.Reply.ok(data);
    }

    /**
     * Gives the lesson stand-in a lesson for each class of the entrance, under the id the app
     * enters it by, "classId_orgId" of its learner: the class type the entrance makes of the room
     * type (1 one-to-one 0, 2 small class 7, 3 large class 1), on Agora, taught by the teacher's
     * member id.
     */
    public void addLessons(LiveEndpoints live) {
        for (LiveClass c : classes) {
            for (Learner l : learners) {
                if (l.id == c.learnerId) {
                    int classType = c.type == 1 ? 0 : c.type == 2 ? 7 : 1;
                    live.addLesson(c.id + "_" + l.orgId, classType, String.valueOf(memberId(c.teacher)), "AGORA");
                }
            }
        }
    }

    private static long memberId(String teacher) {
        return 100000 + Math.abs(teacher.hashCode() % 100000);
    }

    private Learner learner(Accounts.Account account, long id) {
        for (Learner l : learners) {
            if (l.id == id && l.teacher.equals(account.mobile)) {
                return l;
            }
        }
        return null;
    }

    private static long number(ApiServer.Call call, JsonObject body, String name) {
        String value = call.query.containsKey(name) ? call.query.get(name) : ImServer.string(body, name);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
