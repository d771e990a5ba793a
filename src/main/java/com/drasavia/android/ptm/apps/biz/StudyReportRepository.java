/*
 * Acts as the data layer for study reports: it keeps a local queue of media upload tasks and makes
 * JSON calls to remote study, achievement and live-class services. Upload tasks and their files
 * are written through UploadTaskDao, read back as bundles from a database view, counted per
 * status, and later sent to the server as a JSON file list by uploadTaskFiles. When the queue is
 * read with reconciliation, the code first asks the server which biz type and biz id pairs it has
 * deleted, removes those rows locally, and then queries again. Each remaining method calls one
 * remote endpoint and copies named JSON fields into model objects, using throwing getters for some
 * fields and defaults for others. The only state shared between instances is the static type code
 * map and the student list flag.
 */
package com.drasavia.android.ptm.apps.biz;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.drasavia.android.components.Logger;
import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.JsonArrayIterable;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.apps.api.AchieveApi;
import com.drasavia.android.ptm.apps.api.LiveApi;
import com.drasavia.android.ptm.apps.biz.live.LiveClass;
import com.drasavia.android.ptm.apps.biz.live.LiveClassPage;
import com.drasavia.android.ptm.apps.biz.live.LiveRoomDetail;
import com.drasavia.android.ptm.apps.biz.live.Student;
import com.drasavia.android.ptm.apps.biz.studyresult.ChildStudyResult;
import com.drasavia.android.ptm.apps.biz.studyresult.ClassInfo;
import com.drasavia.android.ptm.apps.biz.studyresult.CurriculumDetail;
import com.drasavia.android.ptm.apps.biz.studyresult.CurriculumStage;
import com.drasavia.android.ptm.apps.biz.studyresult.HomeWorkItem;
import com.drasavia.android.ptm.apps.biz.studyresult.ReplyInfo;
import com.drasavia.android.ptm.apps.biz.studyresult.StageResult;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyAttachment;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyComment;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyResultInfo;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyStage;
import com.drasavia.android.ptm.apps.biz.studyresult.StudentResult;
import com.drasavia.android.ptm.apps.biz.upload.ReportUploadTaskStatusAction;
import com.drasavia.android.ptm.apps.biz.upload.UploadInfo;
import com.drasavia.android.ptm.apps.biz.upload.UploadItem;
import com.drasavia.android.ptm.apps.biz.upload.UploadMetrics;
import com.drasavia.android.ptm.apps.biz.upload.UploadOptions;
import com.drasavia.android.ptm.apps.biz.upload.UploadRequest;
import com.drasavia.android.ptm.base.BaseApi;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.downloader.DownloadService;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.UploadTaskBundle;
import com.drasavia.android.ptm.dao.UploadTaskDao;
import com.drasavia.android.ptm.data.mapper.ContentValuesMapper;
import com.drasavia.android.ptm.data.model.ChatMessage2;
import com.drasavia.android.ptm.data.model.TaskInfo;
import com.drasavia.ptm.account.service.AccountPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.dxw.db.CursorReader;
import org.dxw.db.DbOperation;
import org.dxw.db.DeleteOperation;
import org.dxw.db.Query;
import org.dxw.db.ScalarQuery;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields of its own. Every method looks up its DAO or API object at the moment
 * it is called, so creating several instances does not split any cached state.
 */
public class StudyReportRepository extends BaseApi {

    /**
     * Maps the media type names stored on upload files to the codes sent in the upload JSON. A
     * name that is not in the map gives null from getFileTypeCode.
     */
    private static HashMap<String, String> typeCodes = new HashMap<>();
    /**
     * When true, getStudents returns an empty list without making a network call.
     */
    private static boolean studentListDisabled = false;

    static {
        typeCodes.put("IMAGE", "1");
        typeCodes.put("AUDIO", "2");
        typeCodes.put("VIDEO", "3");
    }

    /**
     * Builds a fresh repository on every call. It passes the application context rather than the
     * caller's, so a repository kept after an activity ends does not hold that activity.
     */
    public static StudyReportRepository getInstance(Context ctx) {
        return new StudyReportRepository(ctx.getApplicationContext());
    }

    private StudyReportRepository(Context appContext) {
        super(appContext);
    }

    /**
     * Delegates to a BizTypeManager created for this call. A null result means the biz type is
     * unknown, and hasBizType relies on that.
     */
    public UploadRequest findBizType(String bizType) {
        return BizTypeManager.create(getContext()).findBizType(bizType);
    }

    public boolean hasBizType(String bizType) {
        // True when BizTypeManager finds an upload request for this biz type.
        return findBizType(bizType) != null;
    }

    /**
     * Creates one task, builds one file row per item tagged with the task's id, and stores both in
     * a single DAO call. The id is returned only after the save reports success, and a false
     * result becomes a generic Exception, so a caller never gets an id for a task that was not
     * stored.
     */
    public String createUploadTask(String owner, UploadOptions options, List<UploadItem> items) throws Exception {
        // A random UUID makes the id unique without a database round trip.
        final String taskId = UUID.randomUUID().toString();

        TaskInfo task = buildUploadTask(owner, options, taskId);
        List<ChatMessage2> files = buildUploadFiles(items, taskId);
        UploadTaskDao taskDao = DaoFactory.getInstance(getContext()).getUploadTaskDao();

        if (!taskDao.saveTaskWithFiles(task, files)) throw new Exception("create upload task failed");

        return taskId;
    }

    /**
     * Unlike createUploadTask, each PhraseUploadItem brings its own taskId. The ids are therefore
     * chosen by the caller and returned in the same order as the input list.
     */
    public List<String> createUploadTasks(final String owner, List<PhraseUploadItem> uploadItems) throws Exception {
        UploadTaskDao taskDao = DaoFactory.getInstance(getContext()).getUploadTaskDao();

        // Each item adds two operations, the task insert and then its file insert, both under the
        // item's task id.
        List<DbOperation> dbOps = CollectionUtils.<DbOperation, PhraseUploadItem>collect(uploadItems, new BiConsumer<List<DbOperation>, PhraseUploadItem>() {
            @Override
            public void accept(List<DbOperation> op, PhraseUploadItem uploadItem) throws Exception {
                TaskInfo taskInfo = buildUploadTask(owner, uploadItem.uploadOptions, uploadItem.taskId);
                List<ChatMessage2> files = buildUploadFiles(uploadItem.files, uploadItem.taskId);
                op.add(taskDao.buildTaskInsert(taskInfo));
                op.add(taskDao.buildFileInsert(files));
            }
        });

        // The operations for all items run in one executeAll call; for example, three items give
        // six operations submitted together. A false result is turned into an exception, and no
        // ids are returned.
        boolean success = taskDao.getDatabase().executeAll(dbOps);

        if (!success) throw new Exception("create upload tasks failed");

        // The ids come from the input items, not from the database, so they are exactly the ids
        // the caller supplied.
        return CollectionUtils.mapNotNull(uploadItems, new Mapper<PhraseUploadItem, String>() {
            @Override
            public String map(PhraseUploadItem input) {
                return input.taskId;
            }
        });
    }

    /**
     * Public entry point that always asks for reconciliation with the server before returning.
     */
    public List<UploadTaskBundle> getUploadTasks(String owner) {
        return queryUploadTasks(owner, true);
    }

    /**
     * With rec true, the local tasks are checked against the server and the query runs a second
     * time with rec false, so the recursion stops after one level. Any failure during that sync is
     * printed and swallowed, and the first, unreconciled result is returned instead.
     */
    public List<UploadTaskBundle> queryUploadTasks(String owner, boolean rec) {
        UploadTaskDao taskDao = DaoFactory.getInstance(getContext()).getUploadTaskDao();
        // Reads from the bundle view and hides tasks with status 200, which getUploadTaskAnalytics
        // counts as done, and tasks with status -2, the status cancelUploadTask writes.
        Query taskQuery = Query.from("v_upload_task_bundle_v2")
                .where("owner", owner)
                .whereNot("task_status", String.valueOf(200))
                .whereNot("task_status", String.valueOf(-2));

        // The DAO's bundle reader builds one UploadTaskBundle per row of the view.
        List<UploadTaskBundle> bundles = taskDao.getDatabase().queryList(taskQuery, taskDao.getBundleReader());

        if (!rec) return bundles;

        try {
            // Each bundle becomes the biz type and biz id pair the server uses to identify its
            // record; the local task id is not sent.
            List<UploadInfo> uploadInfoList = CollectionUtils.mapNotNull(bundles, new Mapper<UploadTaskBundle, UploadInfo>() {
                @Override
                public UploadInfo map(UploadTaskBundle input) {
                    return toUploadInfo(input);
                }

                UploadInfo toUploadInfo(UploadTaskBundle input) {
                    return new UploadInfo(input.getTask().getBizType(), input.getTask().getBizId());
                }
            });


            // With no local tasks, the server call is skipped and the empty first result is
            // returned.
            if (!uploadInfoList.isEmpty()) {
                //sync with server
                List<UploadInfo> deletedTasks = syncDeletedUploadTasks(uploadInfoList);
                //remove deleted on device
                deleteUploadRecords(deletedTasks);
                //query again
                return queryUploadTasks(owner, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundles;
    }

    /**
     * Deletes the matching rows from the task table in one execute call. If that call throws, the
     * exception reaches queryUploadTasks, which then returns its first result.
     */
    private void deleteUploadRecords(List<UploadInfo> uploadInfos) throws Exception {
        List<DeleteOperation> upDeleteList = CollectionUtils.mapNotNull(uploadInfos, new Mapper<UploadInfo, DeleteOperation>() {
            @Override
            public DeleteOperation map(UploadInfo info) {
                return toDeleteQuery(info);
            }

            DeleteOperation toDeleteQuery(UploadInfo info) {
                // Rows are matched by biz_type and biz_id, not by task id, so every task sharing
                // that pair is removed, whatever its owner, matching how syncDeletedUploadTasks
                // sends them.
                return new DeleteOperation(Query.from("tbl_upload_task_v2")
                        .where("biz_type", info.bizType)
                        .where("biz_id", info.bizId));
            }
        });

        DaoFactory.getInstance(getContext()).getHelper().execute(new ArrayList<>(upDeleteList));
    }

    public void cancelUploadTask(String taskId) {
        removeUploadTask(taskId, false);
    }

    /**
     * When deep is true, the task is removed through the DAO. Otherwise the row stays with status
     * -2, which queryUploadTasks filters out and getUploadTaskAnalytics counts as cancelled.
     */
    public void removeUploadTask(String taskId, boolean deep) {
        UploadTaskDao taskDao = DaoFactory.getInstance(getContext()).getUploadTaskDao();

        if (deep) taskDao.deleteTask(taskId);
        else taskDao.updateStatus(taskId, -2);
    }

    /**
     * Returns the DAO's bundle for the id; uploadTaskFiles treats a null bundle as a missing task.
     */
    public UploadTaskBundle findUploadTask(String taskId) {
        return DaoFactory.getInstance(getContext()).getUploadTaskDao().getBundle(taskId);
    }

    /**
     * Runs five count queries, one per status, in a single executeQueries call. The results go
     * into UploadMetrics in this order: pending 0, running 1, done 200, failed -1, cancelled -2. A
     * false result from the database throws, and a query that produced no value counts as 0
     * through unboxCount.
     */
    public UploadMetrics getUploadTaskAnalytics(String owner) throws Exception {
        // Each reader returns column 0 of the single result row, which is the count(task_id)
        // selected by buildTaskCountQuery.
        ScalarQuery<Integer> counterPending = new ScalarQuery(buildTaskCountQuery(owner, 0), new CursorReader<Integer>() {
            @Override
            public Integer read(Cursor cursor) {
                return readCount(cursor);
            }

            Integer readCount(Cursor cursor) {
                return cursor.getInt(0);
            }
        });

        // Same reader as the pending counter, used for status 1.
        ScalarQuery<Integer> counterRunning = new ScalarQuery(buildTaskCountQuery(owner, 1), new CursorReader<Integer>() {
            @Override
            public Integer read(Cursor cursor) {
                return readCount(cursor);
            }

            Integer readCount(Cursor cursor) {
                return cursor.getInt(0);
            }
        });

        // Counts status 200 tasks, the same status queryUploadTasks hides as finished.
        ScalarQuery<Integer> counterDone = new ScalarQuery(buildTaskCountQuery(owner, 200), new CursorReader<Integer>() {
            @Override
            public Integer read(Cursor cursor) {
                return readCount(cursor);
            }

            Integer readCount(Cursor cursor) {
                return cursor.getInt(0);
            }
        });

        // Counts status -1 tasks; reportTaskStatus sends -2 for any task whose stored status is
        // -1.
        ScalarQuery<Integer> counterFailed = new ScalarQuery(buildTaskCountQuery(owner, -1), new CursorReader<Integer>() {
            @Override
            public Integer read(Cursor cursor) {
                return readCount(cursor);
            }

            Integer readCount(Cursor cursor) {
                return cursor.getInt(0);
            }
        });

        // Counts status -2 tasks, the status written by cancelUploadTask.
        ScalarQuery<Integer> counterCancelled = new ScalarQuery(buildTaskCountQuery(owner, -2), new CursorReader<Integer>() {
            @Override
            public Integer read(Cursor cursor) {
                return readCount(cursor);
            }

            Integer readCount(Cursor cursor) {
                return cursor.getInt(0);
            }
        });

        boolean success = DaoFactory.getInstance(getContext()).getUploadTaskDao().getDatabase()
                .executeQueries(counterPending, counterRunning, counterDone, counterFailed, counterCancelled);

        // The results are read only after this check, so a batch that failed never yields metrics.
        if (!success) throw new Exception("resolveUploadTaskAnalytics failed for unexpected exception");

        return new UploadMetrics(
                unboxCount(counterPending.getResult()),
                unboxCount(counterRunning.getResult()),
                unboxCount(counterDone.getResult()),
                unboxCount(counterFailed.getResult()),
                unboxCount(counterCancelled.getResult())
        );
    }

    /**
     * Null becomes 0, so a missing count cannot cause an unboxing NullPointerException when
     * UploadMetrics is built.
     */
    private int unboxCount(Integer count) {
        return count != null ? count : 0;
    }

    /**
     * For owner "u1" and status 1, this selects count(task_id) from v_upload_task_bundle_v2 where
     * owner is "u1" and task_status is "1". The status is passed as text, the same way the other
     * queries in this class compare task_status.
     */
    private Query buildTaskCountQuery(String owner, int status) {
        return Query.from("v_upload_task_bundle_v2")
                .select(new String[]{String.format("count(%s)", "task_id")})
                .where("owner", owner)
                .where("task_status", String.valueOf(status));
    }

    /**
     * Requires the task bundle and at least one file row to exist, and throws otherwise before any
     * network call. Each file becomes a JSON object with its remote URL, type code, duration and
     * sound wave, and the whole array is sent under the task's biz type and biz id. This method
     * does not change the stored task status.
     */
    public void uploadTaskFiles(String taskId) throws Exception {
        UploadTaskBundle bundle = DaoFactory.getInstance(getContext()).getUploadTaskDao().getBundle(taskId);

        if (bundle == null) throw new Exception("Task not found by " + taskId);

        // An empty file list is rejected, so the server never receives a task with no files.
        List<ChatMessage2> files = DaoFactory.getInstance(getContext()).getUploadFileDao().findByTaskId(taskId);

        if (files.isEmpty()) throw new Exception("no files in this task: " + taskId);

        JSONArray array = CollectionUtils.fold(new JSONArray(), files, new BiConsumer<JSONArray, ChatMessage2>() {
            @Override
            public void accept(JSONArray output, ChatMessage2 uploadFile) throws JSONException {
                JSONObject object = new JSONObject();
                object.put("url", uploadFile.getRemoteUrl());
                // For a type other than IMAGE, AUDIO or VIDEO the code is null, and org.json's put
                // with a null value drops the key, so that object has no type field.
                object.put("type", getFileTypeCode(uploadFile.getType()));
                object.put("time", uploadFile.getDuration());
                object.put("soundWave", uploadFile.getSoundWave());
                output.put(object);
            }
        });

        new AchieveApi().uploadFiles(bundle.getTask().getBizType(), bundle.getTask().getBizId(), array);
    }

    /**
     * Reads the stored task and does nothing if it is gone. The report carries both the new and
     * the stored status. With async true the action is handed to DownloadService.startDownload;
     * otherwise it runs on the calling thread.
     */
    public void reportTaskStatus(String taskId, int status, boolean async) {
        TaskInfo task = DaoFactory.getInstance(getContext()).getUploadTaskDao().getTask(taskId);

        if (task != null) {
            // Example: a stored status of 1 with status 200 reports 200, while a stored status of
            // -1 with status 200 reports -2.
            int oldStatus = task.getStatus();
            // a failed task is reported as cancelled
            int nextStatus = oldStatus != -1 ? status : -2;
            ReportUploadTaskStatusAction action = new ReportUploadTaskStatusAction
                    (task.getBizType(), task.getBizId(), task.getTaskId(), nextStatus, oldStatus);

            // Both branches use the same action object, so the reported values do not depend on
            // the mode.
            if (async) DownloadService.startDownload(getContext(), action);
            else action.execute(getContext());
        }
    }

    /**
     * Lookups are case-sensitive: "IMAGE" gives "1", but "image" gives null.
     */
    public static String getFileTypeCode(String fileType) {
        return typeCodes.get(fileType);
    }

    /**
     * Moves every task with status 1 back to status 0, across all owners, and logs how many rows
     * changed. The lint warning is suppressed because String.format is called without a Locale.
     */
    @SuppressLint("DefaultLocale")
    public void resetWaitingTasks() {
        Query query = Query.from("tbl_upload_task_v2")
                .where("task_status", String.valueOf(1));

        ContentValues values = new ContentValues();
        values.put("task_status", 0);

        int affectRows = DaoFactory.getInstance(getContext()).getHelper().update(query, values, new ContentValuesMapper());

        Logger.log(String.format("%d tasks has been reset to STATUS_WAITING", affectRows));
    }

    /**
     * Each learner object must have learnerId, name, orgId and orgName. A missing or wrongly typed
     * field makes the getter throw, which fails the whole call rather than skipping that learner.
     */
    public List<Student> getStudents() throws Exception {
        if (studentListDisabled) return new ArrayList<>();

        JSONArray array = new LiveApi().getLearners();

        return CollectionUtils.fold(new ArrayList<Student>(), new JsonArrayIterable(array), new BiConsumer<ArrayList<Student>, JSONObject>() {
            @Override
            public void accept(ArrayList<Student> output, JSONObject item) throws Exception {
                output.add(new Student(
                        item.getLong("learnerId"),
                        item.getString("name"),
                        item.getLong("orgId"),
                        item.getString("orgName")));
            }
        });
    }

    /**
     * Reads count and currentPage from the page object and builds one LiveClass per entry in data.
     * A missing id, name, status or date throws, while a missing videoRecord defaults to true.
     */
    public LiveClassPage getLiveClasses(int page, int pageSize, int category) throws Exception {
        JSONObject object = new LiveApi().getLiveStudentPage(category, page, pageSize);

        int total = object.getInt("count");
        int currentPage = object.getInt("currentPage");

        List<LiveClass> liveClasses = CollectionUtils.fold(new ArrayList<LiveClass>(),
                new JsonArrayIterable(object.getJSONArray("data")), new BiConsumer<ArrayList<LiveClass>, JSONObject>() {
                    @Override
                    public void accept(ArrayList<LiveClass> output, JSONObject d) throws Exception {
                        output.add(new LiveClass(
                                d.getLong("id"),
                                d.getString("name"),
                                d.getInt("status"),
                                d.getLong("startDate"),
                                d.getLong("endDate"),
                                d.optBoolean("videoRecord", true)));
                    }
                });

        return new LiveClassPage(total, currentPage, liveClasses);
    }

    /**
     * Stores subSid in AccountPrefs before returning subAccountId. If subSid is missing, getString
     * throws first and nothing is stored; if only subAccountId is missing, the session id has
     * already been saved when the exception is thrown.
     */
    public long getSubAccountId(long learnerId) throws JSONException, ApiException2 {
        JSONObject object = new LiveApi().enterLiveRoom(learnerId);
        new AccountPrefs(getContext()).setSubSessionId(object.getString("subSid"));
        return object.getLong("subAccountId");
    }

    public String getLiveUserSign() throws ApiException2, JSONException {
        JSONObject object = new LiveApi().getMyLiveInfo();
        return object.getString("liveUserSign");
    }

    /**
     * teacher, currentUser, liveRoomInfo and its config are all required objects, and their name,
     * id, type, status and date fields use throwing getters. needLianMai and recordmode default to
     * 0, and the avatars default to an empty string when absent. The class id comes from the
     * argument, not from the response.
     */
    public LiveRoomDetail getLiveRoomInfo(long studentId, long classId) throws ApiException2, JSONException {
        JSONObject object = new LiveApi().getLiveStudentInfo(studentId, classId);
        JSONObject liveRoomInfo = object.getJSONObject("liveRoomInfo");
        JSONObject config = liveRoomInfo.getJSONObject("config");
        JSONObject teacherInfo = object.getJSONObject("teacher");
        JSONObject currentInfo = object.getJSONObject("currentUser");

        LiveRoomDetail detail = new LiveRoomDetail();
        detail.setClassId(classId);
        detail.setName(liveRoomInfo.getString("name"));
        detail.setInstitutionId(liveRoomInfo.getLong("institutionId"));
        detail.setType(liveRoomInfo.getInt("type"));
        detail.setStatus(liveRoomInfo.getInt("status"));
        detail.setStartDate(liveRoomInfo.getLong("startDate"));
        detail.setEndDate(liveRoomInfo.getLong("endDate"));
        detail.setNeedLianMai(config.optInt("needLianMai", 0));
        detail.setRecordMode(config.optInt("recordmode", 0));
        detail.setTeacherName(teacherInfo.getString("name"));
        detail.setTeacherAvatar(teacherInfo.optString("avatar"));
        detail.setTeacherMemberId(teacherInfo.getLong("memberId"));
        detail.setCurrentMemberId(currentInfo.getLong("memberId"));
        detail.setCurrentUserName(currentInfo.getString("name"));
        detail.setCurrentUserAvatar(currentInfo.optString("avatar"));

        return detail;
    }

    /**
     * Returns an empty list for an empty array. Every field is optional: missing ids become 0,
     * missing names become an empty string, and a missing stage becomes 0.
     */
    public List<ClassInfo> getStudyClasses(String id) throws ApiException2, JSONException {
        List<ClassInfo> classInfos = new ArrayList<>();

        JSONArray array = new AchieveApi().getClassList(id);

        int size = array.length();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                ClassInfo detail = new ClassInfo();

                detail.setClassId(obj.optLong("classId", 0));
                detail.setClassName(obj.optString("className"));
                detail.setCurriculumName(obj.optString("curriculumName"));
                detail.setStageId(obj.optLong("stageId", 0));
                detail.setStage(obj.optInt("stage"));

                classInfos.add(detail);
            }
        }

        return classInfos;
    }

    /**
     * Each item becomes a file row tied to taskId. The size is read from disk at this moment
     * through File.length, which gives 0 for a path that does not exist, and the duration is
     * narrowed to int.
     */
    private List<ChatMessage2> buildUploadFiles(List<UploadItem> items, final String taskId) throws Exception {
        return CollectionUtils.mapNotNull(items, new Mapper<UploadItem, ChatMessage2>() {
            @Override
            public ChatMessage2 map(UploadItem uploadItem) {
                return toFile(uploadItem);
            }

            ChatMessage2 toFile(UploadItem uploadItem) {
                return new ChatMessage2(taskId,
                        uploadItem.path,
                        uploadItem.type,
                        (int) uploadItem.duration,
                        uploadItem.soundWave,
                        new File(uploadItem.path).length(),
                        0,
                        null
                );
            }
        });
    }

    /**
     * New tasks start at status 0, the value resetWaitingTasks writes back and
     * getUploadTaskAnalytics counts as pending.
     */
    private TaskInfo buildUploadTask(String owner, UploadOptions options, String taskId) {
        return new TaskInfo(
                owner,
                taskId,
                options.bizType,
                options.bizId,
                options.formInfo,
                0
        );
    }

    /**
     * Nearly every field is read with opt getters, so a missing number becomes 0 rather than an
     * error.
     */
    public StageResult getStudyStageDetail(Long stageId) throws ApiException2, JSONException {
        StageResult result = new StageResult();
        JSONObject object = new AchieveApi().getStageDetail(stageId);

        result.setStageId(object.optLong("stageId"));
        result.setStage(object.optInt("stage"));

        // isNull is checked first because optString would turn a JSON null into the text "null". A
        // null or absent target becomes an empty string instead.
        if (object.isNull("stageTarget")) {
            result.setStageTarget("");
        } else {
            result.setStageTarget(object.optString("stageTarget"));
        }

        result.setStatus(object.optInt("status"));

        if (object.isNull("stageBanner")) {
            result.setStageBanner("");
        } else {
            result.setStageBanner(object.optString("stageBanner"));
        }

        result.setLearnerCount(object.optInt("learnerCount"));
        result.setCommentCount(object.optInt("commentCount"));
        result.setReadCount(object.optInt("readCount"));
        result.setReplyCount(object.optInt("replyCount"));
        result.setPushTime(object.optLong("pushTime"));

        // A missing or non-array learnerList gives an empty list rather than null.
        JSONArray array = object.optJSONArray("learnerList");
        List<StudentResult> studentResults = new ArrayList<>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                StudentResult detail = new StudentResult();

                JSONObject data = array.optJSONObject(i);
                detail.setStatus(data.optInt("status"));
                detail.setLearnerId(data.optLong("learnerId"));
                detail.setLearnerName(data.optString("learnerName"));
                detail.setAvatar(data.optString("avatar"));
                detail.setStageLearnerId(data.optInt("stageLearnerId"));

                studentResults.add(detail);
            }
        }

        result.setLearnerList(studentResults);

        return result;
    }

    /**
     * A missing curriculumTarget becomes an empty string and a missing stageList an empty list;
     * the stages keep the server's order.
     */
    public CurriculumDetail getCurriculumStudyDetail(Long classId) throws ApiException2, JSONException {
        JSONObject object = new AchieveApi().getClassDetail(classId);

        CurriculumDetail result = new CurriculumDetail();

        result.setCurriculumTarget(object.optString("curriculumTarget"));

        JSONArray array = object.optJSONArray("stageList");
        List<CurriculumStage> results = new ArrayList<>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                CurriculumStage detail = new CurriculumStage();
                JSONObject data = array.optJSONObject(i);
                detail.setStage(data.optInt("stage"));
                detail.setStageId(data.optLong("stageId"));
                detail.setStageName(data.optString("stageName"));

                results.add(detail);

            }
        }

        result.setStageList(results);

        return result;
    }

    /**
     * startSchoolDays defaults to -1 when missing, which keeps an absent value apart from a real
     * 0. startSchoolDaysCopy falls back to an empty string when it is null or absent.
     */
    public ChildStudyResult getLearnerStudyDetail(long id) throws ApiException2, JSONException {
        JSONObject object = new AchieveApi().getAchieveDetail(id);

        ChildStudyResult result = new ChildStudyResult();

        result.setCurriculumTarget(object.optString("curriculumTarget"));
        result.setBanner(object.optString("banner"));
        result.setLearnerId(object.optLong("learnerId"));
        result.setLearnerName(object.optString("learnerName"));
        result.setAvatar(object.optString("avatar"));
        result.setJoinTime(object.optLong("joinTime"));
        result.setStartSchoolDays(object.optInt("startSchoolDays", -1));

        if (object.isNull("startSchoolDaysCopy")) {
            result.setStartSchoolDaysCopy("");
        } else {
            result.setStartSchoolDaysCopy(object.optString("startSchoolDaysCopy"));
        }


        JSONArray array = object.optJSONArray("stageList");
        List<StudyStage> studyStages = new ArrayList<>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                StudyStage stage = new StudyStage();

                JSONObject data = array.optJSONObject(i);
                stage.setStageIndex(data.optInt("stage"));
                stage.setStageId(data.optLong("stageId"));
                stage.setDuration(data.optLong("stageLearnerId"));
                stage.setName(data.optString("stageName"));

                studyStages.add(stage);
            }
        }

        result.setStageList(studyStages);

        return result;
    }

    /**
     * Marks every item as paged, unlike getStudyHomeworksByStage. homeworkId, classId and
     * workStudentId are read as strings here, and a missing homeworkType, businessType or fileType
     * defaults to 1.
     */
    public List<HomeWorkItem> getStudyHomeworks(long id, int currentPage, int pageSize, int businessType) throws ApiException2, JSONException {
        List<HomeWorkItem> results = new ArrayList<>();

        JSONArray array = new AchieveApi().getRelationPage(id, currentPage, pageSize, businessType);

        // A null array from the API gives an empty list.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                HomeWorkItem item = new HomeWorkItem();
                JSONObject object = array.optJSONObject(i);

                item.setPaged(true);
                item.setLearnerId(object.optLong("learnerId"));
                item.setRelationId(object.optLong("relationId"));
                item.setLearnerName(object.optString("learnerName"));
                item.setAvatar(object.optString("avatar"));
                item.setComment(object.optString("comment"));
                item.setCreateTime(object.optLong("createTime"));
                item.setSelected(object.optBoolean("hasSelected", false));
                item.setHomeworkType(object.optInt("homeworkType", 1));
                item.setBusinessType(object.optInt("businessType", 1));
                item.setHomeworkId(object.optString("homeworkId"));
                item.setClassId(object.optString("classId"));
                item.setWorkStudentId(object.optString("workStudentId"));

                JSONArray fileArray = object.optJSONArray("fileList");
                List<StudyAttachment> attachments = new ArrayList<>();

                if (fileArray != null) {
                    for (int j = 0; j < fileArray.length(); j++) {
                        StudyAttachment detail = new StudyAttachment();
                        JSONObject attObject = fileArray.optJSONObject(j);

                        detail.setFileKey(attObject.optString("fileKey"));
                        detail.setFileSize(attObject.optLong("fileSize"));
                        detail.setFileUrl(attObject.optString("fileUrl"));
                        detail.setSoundWave(attObject.optString("soundWave"));
                        detail.setFileType(attObject.optInt("fileType", 1));

                        attachments.add(detail);
                    }
                }

                item.setFileList(attachments);

                results.add(item);
            }
        }

        return results;
    }

    /**
     * Marks items as not paged. Here homeworkId, classId and workStudentId arrive as numbers and
     * are converted with String.valueOf, so 42 becomes "42". When one of them is null or absent,
     * its setter is skipped and the item keeps HomeWorkItem's default. Attachments here also carry
     * seconds.
     */
    public List<HomeWorkItem> getStudyHomeworksByStage(long id, int businessType) throws ApiException2, JSONException {
        List<HomeWorkItem> results = new ArrayList<>();

        JSONArray array = new AchieveApi().getRelationList(id, businessType);

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                HomeWorkItem item = new HomeWorkItem();

                item.setPaged(false);

                JSONObject object = array.optJSONObject(i);

                // Skipped when null, so the item keeps its own default instead of the 0 that
                // optLong would return.
                if (!object.isNull("learnerId")) {
                    item.setLearnerId(object.optLong("learnerId"));
                }

                item.setRelationId(object.optLong("relationId"));
                item.setLearnerName(object.optString("learnerName"));
                item.setAvatar(object.optString("avatar"));
                item.setComment(object.optString("comment"));
                item.setCreateTime(object.optLong("createTime"));
                item.setSelected(object.optBoolean("hasSelected", false));
                item.setBusinessType(object.optInt("businessType", 1));

                if (!object.isNull("homeworkType")) {
                    item.setHomeworkType(object.optInt("homeworkType"));
                }

                if (!object.isNull("homeworkId")) {
                    item.setHomeworkId(String.valueOf(object.optLong("homeworkId")));
                }

                if (!object.isNull("classId")) {
                    item.setClassId(String.valueOf(object.optLong("classId")));
                }

                if (!object.isNull("workStudentId")) {
                    item.setWorkStudentId(String.valueOf(object.optLong("workStudentId")));
                }

                JSONArray fileArray = object.optJSONArray("fileList");
                List<StudyAttachment> attachments = new ArrayList<>();

                if (fileArray != null) {
                    for (int j = 0; j < fileArray.length(); j++) {
                        StudyAttachment detail = new StudyAttachment();
                        JSONObject obj = fileArray.optJSONObject(j);

                        if (!obj.isNull("fileKey")) {
                            detail.setFileKey(obj.optString("fileKey"));
                        }

                        detail.setFileSize(obj.optLong("fileSize"));
                        detail.setFileUrl(obj.optString("fileUrl"));
                        detail.setSoundWave(obj.optString("soundWave"));
                        detail.setSeconds(obj.optInt("seconds"));
                        detail.setFileType(obj.optInt("fileType", 1));

                        attachments.add(detail);
                    }
                }

                item.setFileList(attachments);
                results.add(item);
            }
        }

        return results;
    }

    /**
     * Items in addedItems go to addList and items in cancelledItems go to cancelList. Both keys
     * are always sent, as empty arrays when their list is empty.
     */
    public void updateHomeworkSelection(List<HomeWorkItem> addedItems, List<HomeWorkItem> cancelledItems, long id, int businessType) throws ApiException2, JSONException {

        JSONObject object = new JSONObject();
        object.put("learnerStageId", id);
        object.put("businessType", businessType);

        JSONArray addArray = new JSONArray();
        if (!addedItems.isEmpty()) {
            // Each entry sends only homeworkType and relationId; no other item field is part of
            // the request.
            for (HomeWorkItem item : addedItems) {
                JSONObject obj = new JSONObject();

                obj.put("homeworkType", item.getHomeworkType());
                obj.put("relationId", item.getRelationId());

                addArray.put(obj);
            }
        }

        object.put("addList", addArray);

        JSONArray cancelArray = new JSONArray();
        if (!cancelledItems.isEmpty()) {
            for (HomeWorkItem item : cancelledItems) {
                JSONObject obj = new JSONObject();

                obj.put("homeworkType", item.getHomeworkType());
                obj.put("relationId", item.getRelationId());

                cancelArray.put(obj);
            }
        }

        object.put("cancelList", cancelArray);

        Log.e("DDD", object.toString());

        new AchieveApi().saveRelation(object);
    }

    /**
     * params must be the text of a JSON object; malformed text throws JSONException before any
     * request is made.
     */
    public void postJsonPayload(String params) throws ApiException2, JSONException {
        JSONObject object = new JSONObject(params);
        Log.e("RRR", params.toString());
        new AchieveApi().addComment(object);
    }

    /**
     * isPlanAdvise is read with getInt, so a response without it throws, while every other scalar
     * falls back to a default. teacherComment and planAdvise are set only when they are present
     * and non-null, and the reply list only when replyList is non-null; otherwise those keep
     * StudyResultInfo's defaults.
     */
    public StudyResultInfo getStudyStageStatus(long id) throws ApiException2, JSONException {
        StudyResultInfo info = new StudyResultInfo();

        JSONObject object = new AchieveApi().getLearnerDetail(id);

        info.setStage(object.optInt("stage"));
        info.setStatus(object.optInt("status"));
        info.setStageName(object.optString("stageName"));
        info.setWorkCount(object.optInt("workCount"));
        info.setOpusCount(object.optInt("opusCount"));
        info.setLearnerId(object.optLong("learnerId"));
        info.setLearnerName(object.optString("learnerName"));
        info.setAvatar(object.optString("avatar"));
        info.setIsCommented(object.optInt("isCommented"));
        info.setIsPlanAdvise(object.getInt("isPlanAdvise"));
        info.setStageLearnerId(object.optLong("stageLearnerId"));
        info.setStageId(object.optLong("stageId"));
        info.setStageTarget(object.optString("stageTarget"));
        info.setShowOpus(object.optBoolean("showOpus"));
        info.setShowHomework(object.optBoolean("showHomework"));

        if (!object.isNull("stageBanner")) {
            info.setStageBanner(object.optString("stageBanner"));
        } else {
            info.setStageBanner("");
        }

        // The inner file list key is teacherCommentFiles here and planAdviseFiles for the plan
        // advice below.
        if (!object.isNull("teacherComment")) {
            JSONObject teacherCommentObject = object.optJSONObject("teacherComment");
            StudyComment teacherComment = new StudyComment();
            teacherComment.setContent(teacherCommentObject.optString("content"));
            teacherComment.setFiles(parseFileList(teacherCommentObject.optJSONArray("teacherCommentFiles")));
            info.setTeacherComment(teacherComment);
        }

        if (!object.isNull("planAdvise")) {
            JSONObject planAdviseObject = object.optJSONObject("planAdvise");

            StudyComment planAdvice = new StudyComment();

            planAdvice.setContent(planAdviseObject.optString("content"));
            planAdvice.setFiles(parseFileList(planAdviseObject.optJSONArray("planAdviseFiles")));

            info.setPlanAdvice(planAdvice);
        }

        List<ReplyInfo> replyInfos = new ArrayList<>();

        // When replyList is present but is not an array, an empty list is still set.
        if (!object.isNull("replyList")) {
            JSONArray replyList = object.optJSONArray("replyList");
            if (replyList != null) {
                for (int i = 0; i < replyList.length(); i++) {
                    ReplyInfo detail = new ReplyInfo();

                    JSONObject data = replyList.optJSONObject(i);

                    detail.setReplyContent(data.optString("replyContent"));
                    detail.setUserId(data.optLong("userId"));
                    detail.setNickname(data.optString("nickname"));
                    detail.setReplyTime(data.optLong("replyTime"));

                    replyInfos.add(detail);
                }
            }

            info.setReplyList(replyInfos);
        }

        return info;
    }

    /**
     * Returns an empty list for a null array. Each field is copied only when it is present and
     * non-null, so absent fields keep StudyAttachment's defaults rather than becoming "null" text
     * or 0.
     */
    private List<StudyAttachment> parseFileList(JSONArray array) {
        List<StudyAttachment> attachments = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                StudyAttachment detail = new StudyAttachment();
                JSONObject fileObject = array.optJSONObject(i);

                if (!fileObject.isNull("fileUrl")) {
                    detail.setFileUrl(fileObject.optString("fileUrl"));
                }

                if (!fileObject.isNull("seconds")) {
                    detail.setSeconds(fileObject.optInt("seconds"));
                }

                if (!fileObject.isNull("fileSize")) {
                    detail.setFileSize(fileObject.optLong("fileSize"));
                }

                if (!fileObject.isNull("type")) {
                    detail.setType(fileObject.optString("type"));
                }

                if (!fileObject.isNull("fileKey")) {
                    detail.setFileKey(fileObject.optString("fileKey"));
                }

                if (!fileObject.isNull("soundWave")) {
                    detail.setSoundWave(fileObject.optString("soundWave"));
                }

                attachments.add(detail);
            }
        }

        return attachments;
    }

    /**
     * Sends the id as a string under businessId, with fixed business and service codes and a TEXT
     * comment type.
     */
    public void sendParentReply(long id, String text) throws ApiException2, JSONException {
        JSONObject object = new JSONObject();
        object.put("businessId", String.valueOf(id));
        object.put("businessCode", "ACHIEVEMENT_PARENT_REPLY");
        object.put("businessServiceCode", "APP_ACHIEVEMENT");
        object.put("commentType", "TEXT");
        object.put("content", text);

        new AchieveApi().submitComment(object);
    }

    /**
     * Sends every local biz type and biz id pair in one request and returns the pairs the response
     * lists under deleted. A missing or null deleted key gives an immutable empty list. An entry
     * without bizType or bizId throws, and queryUploadTasks then keeps its unreconciled result.
     */
    public List<UploadInfo> syncDeletedUploadTasks(List<UploadInfo> uploadInfos) throws Exception {
        JSONArray array = CollectionUtils.fold(new JSONArray(), uploadInfos, new BiConsumer<JSONArray, UploadInfo>() {
            @Override
            public void accept(JSONArray output, UploadInfo item) throws Exception {
                JSONObject object = new JSONObject();
                object.put("bizType", item.bizType);
                object.put("bizId", item.bizId);
                output.put(object);
            }
        });

        JSONObject jsonObject = new AchieveApi().getTaskReport(array);

        JSONArray resultArray = null;
        // isNull is true both for a missing key and for an explicit JSON null, so resultArray
        // stays null in either case.
        if (!jsonObject.isNull("deleted")) {
            resultArray = jsonObject.optJSONArray("deleted");
        }

        if (resultArray != null) {
            // Values are read with getString, so numeric ids in the response become text, matching
            // the string pairs used for deletion.
            return CollectionUtils.fold(new ArrayList<UploadInfo>(), new JsonArrayIterable(resultArray),
                    new BiConsumer<ArrayList<UploadInfo>, JSONObject>() {
                        @Override
                        public void accept(ArrayList<UploadInfo> output, JSONObject item) throws Exception {
                            output.add(new UploadInfo(item.getString("bizType"), item.getString("bizId")));
                        }
                    });
        }

        return Collections.emptyList();
    }
}
