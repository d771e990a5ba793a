/*
 * Stand-in for the apps endpoints of the app's HTTP API: learn reports and study results
 * (zws/achieve/*, zws/comment/submit) and the upload tasks' reports (ews-app/common/upload/*).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Classes, stages, learners, their stage results, homework and works, and replies, in memory,
 * seeded from stubs/server/apps.txt; every answer is computed from them. A teacher sees the classes
 * whose teacher token is his IM token. Uploaded file lists and reported task states are kept per
 * business type and id (files, taskStates).
 */
public class AppsEndpoints {

    static class Clazz {
        long id;
        String teacher, name, curriculum, target;
    }

    static class Stage {
        long id, classId, pushTime;
        int stage, status;
        String name, target;
    }

    static class Learner {
        long id, joinTime;
        int schoolDays;
        String avatar, name;
    }

    static class Result {
        long id, stageId, learnerId;
        int status;
        String comment, advice;
    }

    static class Work {
        long id, resultId, createTime;
        int businessType, homeworkType;
        boolean selected;
        String files, comment;
    }

    static class Reply {
        long resultId, userId, time;
        String nickname, content;
    }

    final Map<Long, Clazz> classes = new LinkedHashMap<>();
    final Map<Long, Stage> stages = new LinkedHashMap<>();
    final Map<Long, Learner> learners = new LinkedHashMap<>();
    final Map<Long, Result> results = new LinkedHashMap<>();
    final Map<Long, Work> works = new LinkedHashMap<>();
    final List<Reply> replies = new ArrayList<>();
    final List<String> deleted = new ArrayList<>();
    /** Posted file lists by "bizType/bizId". */
    public final Map<String, JsonArray> files = new LinkedHashMap<>();
    /** Last reported state of each task by task id. */
    public final Map<String, Integer> taskStates = new LinkedHashMap<>();

    public AppsEndpoints(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (line.trim().isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            switch (f[0]) {
                case "class": {
                    String[] v = split(line, 6);
                    Clazz c = new Clazz();
                    c.id = Long.parseLong(v[1]);
                    c.teacher = v[2];
                    c.name = v[3];
                    c.curriculum = v[4];
                    c.target = v[5];
                    classes.put(c.id, c);
                    break;
                }
                case "stage": {
                    String[] v = split(line, 8);
                    Stage s = new Stage();
                    s.id = Long.parseLong(v[1]);
                    s.classId = Long.parseLong(v[2]);
                    s.stage = Integer.parseInt(v[3]);
                    s.status = Integer.parseInt(v[4]);
                    s.pushTime = Long.parseLong(v[5]);
                    s.name = v[6];
                    s.target = v[7];
                    stages.put(s.id, s);
                    break;
                }
                case "learner": {
                    String[] v = split(line, 6);
                    Learner l = new Learner();
                    l.id = Long.parseLong(v[1]);
                    l.avatar = "-".equals(v[2]) ? "" : v[2];
                    l.joinTime = Long.parseLong(v[3]);
                    l.schoolDays = Integer.parseInt(v[4]);
                    l.name = v[5];
                    learners.put(l.id, l);
                    break;
                }
                case "result": {
                    String[] v = split(line, 6);
                    Result r = new Result();
                    r.id = Long.parseLong(v[1]);
                    r.stageId = Long.parseLong(v[2]);
                    r.learnerId = Long.parseLong(v[3]);
                    r.status = Integer.parseInt(v[4]);
                    String[] texts = v[5].split("\\|", 2);
                    r.comment = none(texts[0]);
                    r.advice = texts.length > 1 ? none(texts[1]) : null;
                    results.put(r.id, r);
                    break;
                }
                case "work": {
                    String[] v = split(line, 9);
                    Work w = new Work();
                    w.id = Long.parseLong(v[1]);
                    w.resultId = Long.parseLong(v[2]);
                    w.businessType = Integer.parseInt(v[3]);
                    w.homeworkType = Integer.parseInt(v[4]);
                    w.selected = Boolean.parseBoolean(v[5]);
                    w.createTime = Long.parseLong(v[6]);
                    w.files = none(v[7]);
                    w.comment = v[8];
                    works.put(w.id, w);
                    break;
                }
                case "reply": {
                    String[] v = split(line, 6);
                    Reply r = new Reply();
                    r.resultId = Long.parseLong(v[1]);
                    r.userId = Long.parseLong(v[2]);
                    r.time = Long.parseLong(v[3]);
                    r.nickname = v[4];
                    r.content = v[5];
                    replies.add(r);
                    break;
                }
                case "deleted":
                    deleted.add(f[1] + "/" + f[2]);
                    break;
                default:
                    throw new IOException("unknown item: " + line);
            }
        }
    }

    private static String[] split(String line, int count) {
        String[] v = line.trim().split("\\s+", count);
        if (v.length < count) {
            throw new IllegalArgumentException("too few fields: " + line);
        }
        return v;
    }

    private static String none(String value) {
        return "-".equals(value) ? null : value;
    }

    public void register(ApiServer api) {
        on(api, "zws/achieve/classList", this::classList);
        on(api, "zws/achieve/classDetail", this::classDetail);
        on(api, "zws/achieve/stageDetail", this::stageDetail);
        on(api, "zws/achieve/learnerDetail", this::learnerDetail);
        on(api, "zws/achieve/detail", this::childDetail);
        on(api, "zws/achieve/relationSelect", this::relationSelect);
        on(api, "zws/achieve/relationList", this::relationList);
        on(api, "zws/achieve/relation/save", this::saveRelation);
        on(api, "zws/achieve/comment", this::comment);
        on(api, "zws/comment/submit", this::submitReply);
        on(api, "ews-app/common/upload/file", this::uploadFiles);
        on(api, "ews-app/common/upload/task/report", this::reportTask);
        on(api, "ews-app/common/upload/task/getReport", this::taskReport);
    }

    private void on(ApiServer api, String path, ApiServer.Endpoint endpoint) {
        api.register(path, call -> {
            if (call.account == null) {
                return ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "登录已过期，请重新登录");
            }
            synchronized (this) {
                return endpoint.handle(call);
            }
        });
    }

    private static ApiServer.Reply notFound() {
        return ApiServer.Reply.error(ContactsEndpoints.CODE_NOT_FOUND, "不存在");
    }

    /** ?keyword=: the caller's classes whose name holds the keyword, with their first stage. */
    private ApiServer.Reply classList(ApiServer.Call call) {
        String keyword = call.query.getOrDefault("keyword", "");
        JsonArray list = new JsonArray();
        for (Clazz c : classes.values()) {
            if (c.teacher.equals(call.account.imToken) && c.name.contains(keyword)) {
                JsonObject json = new JsonObject();
                json.addProperty("classId", c.id);
                json.addProperty("className", c.name);
                json.addProperty("curriculumName", c.curriculum);
                for (Stage s : stages.values()) {
                    if (s.classId == c.id) {
                        json.addProperty("stageId", s.id);
                        json.addProperty("stage", s.stage);
                        break;
                    }
                }
                list.add(json);
            }
        }
        return ApiServer.Reply.ok(list);
    }

    private ApiServer.Reply classDetail(ApiServer.Call call) {
        Clazz c = classes.get(call.queryLong("classId"));
        if (c == null) {
            return notFound();
        }
        JsonObject json = new JsonObject();
        json.addProperty("curriculumTarget", c.target);
        JsonArray list = new JsonArray();
        for (Stage s : stages.values()) {
            if (s.classId == c.id) {
                JsonObject stage = new JsonObject();
                stage.addProperty("stage", s.stage);
                stage.addProperty("stageId", s.id);
                stage.addProperty("stageName", s.name);
                list.add(stage);
            }
        }
        json.add("stageList", list);
        return ApiServer.Reply.ok(json);
    }

    /** The counts are the stage's results by status: 2 commented, 4 read, 5 replied. */
    private ApiServer.Reply stageDetail(ApiServer.Call call) {
        Stage s = stages.get(call.queryLong("stageId"));
        if (s == null) {
            return notFound();
        }
        JsonObject json = new JsonObject();
        json.addProperty("stageId", s.id);
        json.addProperty("stage", s.stage);
        json.addProperty("stageTarget", s.target);
        json.addProperty("status", s.status);
        json.add("stageBanner", null);
        json.addProperty("pushTime", s.pushTime);
        int count = 0, commented = 0, read = 0, replied = 0;
        JsonArray list = new JsonArray();
        for (Result r : results.values()) {
            if (r.stageId != s.id) {
                continue;
            }
            count++;
            commented += r.status >= 2 ? 1 : 0;
            read += r.status >= 4 ? 1 : 0;
            replied += r.status == 5 ? 1 : 0;
            Learner l = learners.get(r.learnerId);
            JsonObject learner = new JsonObject();
            learner.addProperty("status", r.status);
            learner.addProperty("learnerId", l.id);
            learner.addProperty("learnerName", l.name);
            learner.addProperty("avatar", l.avatar);
            learner.addProperty("stageLearnerId", r.id);
            list.add(learner);
        }
        json.addProperty("learnerCount", count);
        json.addProperty("commentCount", commented);
        json.addProperty("readCount", read);
        json.addProperty("replyCount", replied);
        json.add("learnerList", list);
        return ApiServer.Reply.ok(json);
    }

    private ApiServer.Reply learnerDetail(ApiServer.Call call) {
        Result r = results.get(call.queryLong("stageLearnerId"));
        if (r == null) {
            return notFound();
        }
        Stage s = stages.get(r.stageId);
        Learner l = learners.get(r.learnerId);
        JsonObject json = new JsonObject();
        json.addProperty("stage", s.stage);
        json.addProperty("status", r.status);
        json.addProperty("stageName", s.name);
        int homework = 0, opus = 0;
        for (Work w : works.values()) {
            if (w.resultId == r.id) {
                homework += w.businessType == 1 ? 1 : 0;
                opus += w.businessType == 2 ? 1 : 0;
            }
        }
        json.addProperty("workCount", homework);
        json.addProperty("opusCount", opus);
        json.addProperty("learnerId", l.id);
        json.addProperty("learnerName", l.name);
        json.addProperty("avatar", l.avatar);
        json.addProperty("isCommented", r.comment != null ? 1 : 0);
        json.addProperty("isPlanAdvise", r.advice != null ? 1 : 0);
        json.addProperty("stageLearnerId", r.id);
        json.addProperty("stageId", s.id);
        json.addProperty("stageTarget", s.target);
        json.addProperty("showOpus", opus > 0);
        json.addProperty("showHomework", homework > 0);
        json.add("stageBanner", null);
        json.add("teacherComment", comment(r.comment, "teacherCommentFiles"));
        json.add("planAdvise", comment(r.advice, "planAdviseFiles"));
        JsonArray list = new JsonArray();
        for (Reply reply : replies) {
            if (reply.resultId == r.id) {
                JsonObject item = new JsonObject();
                item.addProperty("replyContent", reply.content);
                item.addProperty("userId", reply.userId);
                item.addProperty("nickname", reply.nickname);
                item.addProperty("replyTime", reply.time);
                list.add(item);
            }
        }
        json.add("replyList", list);
        return ApiServer.Reply.ok(json);
    }

    private static JsonElement comment(String content, String filesKey) {
        if (content == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        json.add(filesKey, new JsonArray());
        return json;
    }

    /** ?stageLearnerId=: the learner's course with one tab per stage result of its class. */
    private ApiServer.Reply childDetail(ApiServer.Call call) {
        Result start = results.get(call.queryLong("stageLearnerId"));
        if (start == null) {
            return notFound();
        }
        Learner l = learners.get(start.learnerId);
        Clazz clazz = classes.get(stages.get(start.stageId).classId);
        JsonObject json = new JsonObject();
        JsonArray list = new JsonArray();
        for (Result r : results.values()) {
            Stage s = stages.get(r.stageId);
            if (r.learnerId != l.id || s.classId != clazz.id) {
                continue;
            }
            JsonObject stage = new JsonObject();
            stage.addProperty("stage", s.stage);
            stage.addProperty("stageId", s.id);
            stage.addProperty("stageLearnerId", r.id);
            stage.addProperty("stageName", s.name);
            list.add(stage);
        }
        json.addProperty("curriculumTarget", clazz.target);
        json.addProperty("banner", "");
        json.addProperty("learnerId", l.id);
        json.addProperty("learnerName", l.name);
        json.addProperty("avatar", l.avatar);
        json.addProperty("joinTime", l.joinTime);
        json.addProperty("startSchoolDays", l.schoolDays);
        json.addProperty("startSchoolDaysCopy", "入学");
        json.add("stageList", list);
        return ApiServer.Reply.ok(json);
    }

    /** Body {learnerStageId, businessType, pageFilter{pageNum, pageSize}}: all the result's works. */
    private ApiServer.Reply relationSelect(ApiServer.Call call) {
        JsonObject body = call.json();
        JsonObject filter = body.getAsJsonObject("pageFilter");
        int page = filter.get("pageNum").getAsInt(), size = filter.get("pageSize").getAsInt();
        List<Work> found = works(body.get("learnerStageId").getAsLong(), body.get("businessType").getAsInt(), false);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
            list.add(work(found.get(i), true));
        }
        return ApiServer.Reply.ok(list);
    }

    /** ?learnerStageId=&businessType=: the works the teacher selected for the parent. */
    private ApiServer.Reply relationList(ApiServer.Call call) {
        JsonArray list = new JsonArray();
        for (Work w : works(call.queryLong("learnerStageId"), (int) call.queryLong("businessType"), true)) {
            list.add(work(w, false));
        }
        return ApiServer.Reply.ok(list);
    }

    private List<Work> works(long resultId, int businessType, boolean selectedOnly) {
        List<Work> found = new ArrayList<>();
        for (Work w : works.values()) {
            if (w.resultId == resultId && w.businessType == businessType && (w.selected || !selectedOnly)) {
                found.add(w);
            }
        }
        return found;
    }

    /** Paged items carry the ids as text, the stage's list as numbers. */
    private JsonObject work(Work w, boolean paged) {
        Result r = results.get(w.resultId);
        Learner l = learners.get(r.learnerId);
        long classId = stages.get(r.stageId).classId;
        JsonObject json = new JsonObject();
        json.addProperty("learnerId", l.id);
        json.addProperty("relationId", w.id);
        json.addProperty("learnerName", l.name);
        json.addProperty("avatar", l.avatar);
        json.addProperty("comment", w.comment);
        json.addProperty("createTime", w.createTime);
        json.addProperty("hasSelected", w.selected);
        json.addProperty("homeworkType", w.homeworkType);
        json.addProperty("businessType", w.businessType);
        if (paged) {
            json.addProperty("homeworkId", String.valueOf(w.id));
            json.addProperty("classId", String.valueOf(classId));
            json.addProperty("workStudentId", String.valueOf(r.id));
        } else {
            json.addProperty("homeworkId", w.id);
            json.addProperty("classId", classId);
            json.addProperty("workStudentId", r.id);
        }
        JsonArray fileList = new JsonArray();
        if (w.files != null) {
            for (String file : w.files.split(",")) {
                String[] v = file.split(":", 3);
                JsonObject item = new JsonObject();
                item.addProperty("fileKey", v[2]);
                item.addProperty("fileSize", 0);
                item.addProperty("fileUrl", "/files/" + v[2]);
                item.add("soundWave", null);
                item.addProperty("seconds", Integer.parseInt(v[1]));
                item.addProperty("fileType", Integer.parseInt(v[0]));
                fileList.add(item);
            }
        }
        json.add("fileList", fileList);
        return json;
    }

    /** Body {learnerStageId, businessType, addList[{relationId}], cancelList[{relationId}]}. */
    private ApiServer.Reply saveRelation(ApiServer.Call call) {
        JsonObject body = call.json();
        for (String key : new String[]{"addList", "cancelList"}) {
            for (JsonElement item : body.getAsJsonArray(key)) {
                Work w = works.get(item.getAsJsonObject().get("relationId").getAsLong());
                if (w != null) {
                    w.selected = key.equals("addList");
                }
            }
        }
        return ApiServer.Reply.ok(null);
    }

    /** Body {stageLearnerId, commentType (1 teacher comment, 2 plan advice), content}. */
    private ApiServer.Reply comment(ApiServer.Call call) {
        JsonObject body = call.json();
        Result r = results.get(body.get("stageLearnerId").getAsLong());
        if (r == null) {
            return notFound();
        }
        String content = body.get("content").getAsString();
        if (body.get("commentType").getAsInt() == 1) {
            r.comment = content;
        } else {
            r.advice = content;
        }
        r.status = Math.max(r.status, 2);
        return ApiServer.Reply.ok(null);
    }

    /** Body {businessId (the stage result), content}: the caller's reply; the result is replied. */
    private ApiServer.Reply submitReply(ApiServer.Call call) {
        JsonObject body = call.json();
        Result r = results.get(body.get("businessId").getAsLong());
        String content = body.has("content") ? body.get("content").getAsString().trim() : "";
        if (r == null) {
            return notFound();
        }
        if (content.isEmpty()) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "回复内容不能为空");
        }
        Reply reply = new Reply();
        reply.resultId = r.id;
        reply.userId = call.account.uid;
        reply.nickname = call.account.nickName;
        reply.time = System.currentTimeMillis();
        reply.content = content;
        replies.add(reply);
        r.status = 5;
        return ApiServer.Reply.ok(null);
    }

    /** Body {fileList, bizId, moduleType}: the files of a finished upload task. */
    private ApiServer.Reply uploadFiles(ApiServer.Call call) {
        JsonObject body = call.json();
        JsonArray list = body.getAsJsonArray("fileList");
        if (list == null || list.size() == 0) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "没有文件");
        }
        files.put(body.get("moduleType").getAsString() + "/" + body.get("bizId").getAsString(), list);
        return ApiServer.Reply.ok(null);
    }

    /** Body {bizType, bizId, taskId, taskState, failedReason}. */
    private ApiServer.Reply reportTask(ApiServer.Call call) {
        JsonObject body = call.json();
        taskStates.put(body.get("taskId").getAsString(), body.get("taskState").getAsInt());
        return ApiServer.Reply.ok(null);
    }

    /** Body {taskReportVos[{bizType, bizId}]}: data.deleted lists those whose object was deleted. */
    private ApiServer.Reply taskReport(ApiServer.Call call) {
        JsonArray gone = new JsonArray();
        for (JsonElement item : call.json().getAsJsonArray("taskReportVos")) {
            JsonObject vo = item.getAsJsonObject();
            if (deleted.contains(vo.get("bizType").getAsString() + "/" + vo.get("bizId").getAsString())) {
                gone.add(vo);
            }
        }
        JsonObject json = new JsonObject();
        json.add("deleted", gone);
        return ApiServer.Reply.ok(json);
    }
}
