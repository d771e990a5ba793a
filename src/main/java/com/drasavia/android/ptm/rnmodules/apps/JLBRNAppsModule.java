/*
 * A React Native bridge module that lets JS create, query, delete and retry background upload
 * tasks. Every promise method rejects at once when no Activity is attached. The create methods
 * read the account's IM token and turn the JS arrays and maps into UploadOptions and UploadItem
 * objects through the resolve and checked helpers. They pass these to StudyReportRepository,
 * resolve the promise with the new ids and then start UploadService. Query turns a stored task
 * bundle back into a map. Delete and retry change the local task state and report a status before
 * resolving true.
 */
package com.drasavia.android.ptm.rnmodules.apps;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.drasavia.android.ptm.apps.biz.PhraseUploadItem;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.upload.ReportUploadTaskStatusAction;
import com.drasavia.android.ptm.apps.biz.upload.UploadItem;
import com.drasavia.android.ptm.apps.biz.upload.UploadOptions;
import com.drasavia.android.ptm.apps.service.UploadService;
import com.drasavia.android.ptm.base.downloader.DownloadService;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.UploadTaskBundle;
import com.drasavia.android.ptm.data.model.TaskInfo;
import com.drasavia.ptm.account.service.AccountPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JLBRNAppsModule extends ReactContextBaseJavaModule {

    public JLBRNAppsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS finds the module by this string, not by the class name.
        return "RNAppsModule";
    }

    /**
     * 创建并提交一个批量任务,资料元素如下:
     * <pre>[
     *      bizType: string
     *      bizId: string
     *      formInfo: string
     *      fileList: [
     *          {
     *              path: string
     *              type: string
     *          }
     *      ]
     * ]</pre>
     * 只有合法的任务才会被受理,返回含有所有受理任务id的列表
     */
    @ReactMethod
    public void createUploadTasks(ReadableArray uploadTasks, Promise callback) {
        // An empty batch is rejected before the Activity check, so no token is read and the
        // service is not started.
        if (uploadTasks.size() == 0) {
            callback.reject(new Exception("invalid length: " + uploadTasks.size()));
            return;
        }
        Activity owner = getCurrentActivity();
        if (owner == null) {
            callback.reject(new Exception("Activity detached"));
            return;
        }
        // 使用当前账号的IMToken
        String imToken = AccountPrefs.getImToken(owner);
        try {
            StudyReportRepository repository = StudyReportRepository.getInstance(owner);
            // The task details are resolved before the repository is called. One invalid entry
            // throws and rejects the whole batch without reaching the repository, while null
            // entries are skipped.
            List<String> taskIdList = repository.createUploadTasks(imToken, resolveUploadTaskDetails(uploadTasks));
            WritableNativeArray result = new WritableNativeArray();
            for (String taskId : taskIdList) {
                // Ids are pushed in the order the repository returned them.
                result.pushString(taskId);
            }
            // return task ids
            callback.resolve(result);
            // notify to start work
            UploadService.start(owner);
        } catch (Exception e) {
            callback.reject(e);
        }
    }

    /**
     * 创建并提交一个上传任务,需要提交的元数据如下:
     * <pre>{
     *  bizType: string,
     *  bizId: string,
     *  formInfo: string,
     *  fileList: [
     *      {
     *          path: string,
     *          type: string
     *      }
     *  ]
     * }</pre>
     * 合法的上传任务会被提交,若任务不被创建,则直接拒绝,
     * 返回受理任务的id。
     */
    @ReactMethod
    public void createUploadTask(String bizType, String bizId, String formInfo, ReadableArray fileList, Promise callback) {
        Activity owner = getCurrentActivity();
        if (owner == null) {
            callback.reject(new Exception("Activity detached"));
            return;
        }
        // 使用当前账号的IMToken
        String imToken = AccountPrefs.getImToken(owner);
        try {
            StudyReportRepository repository = StudyReportRepository.getInstance(owner);
            // The task fields are checked before any file is parsed. Unlike the batch path, an
            // empty fileList is not rejected here, and a null one makes resolveUploadFiles throw
            // into the catch.
            UploadOptions task = resolveUploadTask(bizType, bizId, formInfo);
            List<UploadItem> files = resolveUploadFiles(fileList);

            String taskId = repository.createUploadTask(imToken, task, files);

            // return task id
            callback.resolve(taskId);
            // notify to start work
            UploadService.start(owner);
        } catch (Exception e) {
            callback.reject(e);
        }
    }

    /**
     * 查询某个上传任务的信息，返回元数据如下:
     * <pre>{
     *  taskId: string,
     *  bizType: string,
     *  bizId: string,
     *  formInfo: string,
     *  total: string,              总上传大小(字节)
     *  current: string,            已上传大小(字节)
     *  status: number,             任务状态码
     *  failedReason: number,       失败的详细原因
     * }</pre>
     */
    @ReactMethod
    public void queryUploadTask(String taskId, Promise callback) {
        Activity owner = getCurrentActivity();
        if (owner == null) {
            callback.reject(new Exception("Activity detached"));
            return;
        }

        // Covers both a null and an empty taskId.
        if (TextUtils.isEmpty(taskId)) {
            callback.reject(new Exception("invalid taskId: " + taskId));
            return;
        }

        StudyReportRepository repository = StudyReportRepository.getInstance(owner);
        UploadTaskBundle upload = repository.findUploadTask(taskId);
        if (upload == null) {
            callback.reject(new Exception("Task not found"));
            return;
        }

        // Sizes and bizId are sent as strings, because WritableMap has no long setter and putInt
        // could overflow on large byte counts.
        WritableMap result = new WritableNativeMap();
        result.putString("taskId", upload.getTask().getTaskId());
        result.putString("bizType", upload.getTask().getBizType());
        result.putString("bizId", String.valueOf(upload.getTask().getBizId()));
        result.putString("formInfo", upload.getTask().getFormInfo());
        result.putString("total", String.valueOf(upload.getTotalSize()));
        // This is an estimate scaled from the stored percent values, not a byte counter.
        result.putString("current", String.valueOf(resolveCurrentUploadedSizeInBytes(upload)));
        result.putInt("status", upload.getTask().getStatus());
        result.putInt("failedReason", upload.getTask().getFailedReason());

        callback.resolve(result);
    }

    /**
     * 删除上传任务
     */
    @ReactMethod
    public void deleteUploadTask(String taskId, Promise callback) {
        Activity owner = getCurrentActivity();
        if (owner == null) {
            callback.reject(new Exception("Activity detached"));
            return;
        }

        if (TextUtils.isEmpty(taskId)) {
            callback.reject(new Exception("invalid taskId: " + taskId));
            return;
        }

        TaskInfo task = DaoFactory.getInstance(owner).getUploadTaskDao().getTask(taskId);
        // A task missing from the DAO skips the status report, but removal still runs, so delete
        // resolves true even for unknown ids.
        if (task != null && task.getStatus() != 200) {
            // 没有完成上传的任务,上报任务状态
            ReportUploadTaskStatusAction statusAction = new ReportUploadTaskStatusAction(
                    task.getBizType(), task.getBizId(), task.getTaskId(), -2, 0
            );
            // The report is handed to DownloadService as an action rather than sent from this
            // method.
            DownloadService.startDownload(owner, statusAction);
        }

        // 移除本地任务
        StudyReportRepository repository = StudyReportRepository.getInstance(owner);
        repository.removeUploadTask(taskId, true);

        callback.resolve(true);
    }

    /**
     * 重试单个上传任务.
     */
    @ReactMethod
    public void retryUploadTask(String taskId, Promise callback) {
        Activity owner = getCurrentActivity();
        if (owner == null) {
            callback.reject(new Exception("Activity detached"));
            return;
        }
        if (TextUtils.isEmpty(taskId)) {
            callback.reject(new Exception("invalid taskId: " + taskId));
            return;
        }
        // 将任务状态重置为0.
        DaoFactory.getInstance(owner).getUploadTaskDao().updateStatus(taskId, 0);
        // 上报重试状态
        StudyReportRepository.getInstance(owner).reportTaskStatus(taskId, 1, false);
        // 通知启动上传服务
        UploadService.start(owner);

        // Resolves true after resetting, reporting and starting the service, without checking here
        // that the task exists.
        callback.resolve(true);
    }

    /**
     * Each non-null map becomes a PhraseUploadItem with a fresh random UUID. Empty bizType and
     * bizId are rejected here with IllegalArgumentException, and resolveUploadTask then also
     * requires the bizType to be one the repository knows. The first invalid entry aborts the
     * loop, so no partial list is returned.
     */
    private List<PhraseUploadItem> resolveUploadTaskDetails(ReadableArray uploadTasks) throws Exception {
        List<PhraseUploadItem> taskList = new ArrayList<>(uploadTasks.size());
        for (int i = 0, length = uploadTasks.size(); i < length; ++i) {
            ReadableMap item = uploadTasks.getMap(i);
            if (item == null) {
                continue;
            }
            String bizType = item.getString("bizType");
            String bizId = item.getString("bizId");
            String formInfo = item.getString("formInfo");
            ReadableArray fileList = item.getArray("fileList");
            if (TextUtils.isEmpty(bizType)) {
                throw new IllegalArgumentException("invalid bizType: " + bizType);
            }
            if (TextUtils.isEmpty(bizId)) {
                throw new IllegalArgumentException("invalid bizId: " + bizId);
            }
            // Each batch entry must carry at least one file.
            if (fileList == null || fileList.size() == 0) {
                throw new IllegalArgumentException("invalid file count, files is empty");
            }
            taskList.add(new PhraseUploadItem(UUID.randomUUID().toString(),
                    resolveUploadTask(bizType, bizId, formInfo),
                    resolveUploadFiles(fileList)));
        }
        return taskList;
    }

    /**
     * Scales the total size by the ratio of current to total percent and caps the result at the
     * total size. For example, percents 30 of 120 with a total of 1000 bytes give 0.25 and so 250
     * bytes. With a total percent of 0, a positive current percent gives Infinity, which the cap
     * turns into the total size, while 0 of 0 gives NaN, which the cast turns into 0.
     */
    private long resolveCurrentUploadedSizeInBytes(UploadTaskBundle upload) {
        // The 1.0f factor makes the division floating-point, so a partial ratio is not truncated
        // to 0.
        float progress = upload.getCurrentPercent() * 1.0f / upload.getTotalPercent();
        long result = (long) (upload.getTotalSize() * progress);
        return Math.min(upload.getTotalSize(), result);
    }

    /**
     * Builds the options and validates them in one step, so callers never get unchecked options.
     */
    private UploadOptions resolveUploadTask(String bizType, String bizId, String formInfo) throws Exception {
        return checked(new UploadOptions(bizType, bizId, formInfo));
    }

    /**
     * Uses the application context, so this check does not depend on an attached Activity. The
     * bizType must be registered in the repository, not merely non-empty, and the bizId must be
     * non-empty.
     */
    private UploadOptions checked(UploadOptions task) throws Exception {
        StudyReportRepository repository = StudyReportRepository.getInstance(getReactApplicationContext());
        if (!repository.hasBizType(task.bizType)) {
            throw new Exception("invalid bizType: " + task.bizType);
        }
        if (TextUtils.isEmpty(task.bizId)) {
            throw new Exception("invalid bizId: " + task.bizId);
        }
        return task;
    }

    /**
     * Null entries are skipped. The duration and soundWave keys are optional and default to 0 and
     * null, and duration is read as an int and widened to long. Every item passes through checked,
     * so the first bad file throws and no list is returned.
     */
    private List<UploadItem> resolveUploadFiles(ReadableArray list) throws Exception {
        List<UploadItem> result = new ArrayList<>(list.size());
        for (int i = 0, length = list.size(); i < length; ++i) {
            ReadableMap item = list.getMap(i);
            if (item == null) {
                continue;
            }
            long duration = item.hasKey("duration") ? item.getInt("duration") : 0L;
            String soundWave = item.hasKey("soundWave") ? item.getString("soundWave") : null;
            UploadItem upload = new UploadItem(
                    item.getString("path"),
                    item.getString("type"),
                    duration,
                    soundWave
            );
            result.add(checked(upload));
        }
        return result;
    }

    /**
     * The path must be non-empty and absolute, so "/sdcard/a.m4a" passes and "a.m4a" is rejected.
     * The type must map to a code through getFileTypeCode. The same object is returned so the
     * check can wrap the construction inline.
     */
    private static UploadItem checked(UploadItem file) throws Exception {
        if (TextUtils.isEmpty(file.path)) {
            throw new Exception("file.path is empty");
        }
        if (!file.path.startsWith("/")) {
            throw new Exception("invalid file path: " + file.path);
        }
        String fileType = StudyReportRepository.getFileTypeCode(file.type);
        if (fileType == null) {
            throw new Exception("invalid file type: " + file.type);
        }
        return file;
    }
}
