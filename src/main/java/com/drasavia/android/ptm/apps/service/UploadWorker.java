/*
 * Drains the signed-in user's pending upload tasks one at a time, uploading each task's files and
 * recording the outcome in the database. run picks the oldest unfinished task and marks it 1. It
 * then passes the task to runTask, which uploads file records through uploadFile until none are
 * left and then calls finishTask. Afterwards run marks the task 200, or -1 with the error code
 * when an UploadTaskException escapes. Progress flows from the uploader through ThrottledListener
 * and reportProgress to the file table and the listener, while status changes go through
 * updateStatus.
 */
package com.drasavia.android.ptm.apps.service;

import android.content.Context;
import android.text.TextUtils;

import com.drasavia.android.components.Logger;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.uploader.UploadManager;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.UploadTaskBundle;
import com.drasavia.android.ptm.dao.UploadTaskDao;
import com.drasavia.android.ptm.data.model.ChatMessage2;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.source.MediaException;
import com.drasavia.source.ProgressCallback;

import java.io.File;

import org.dxw.android.net.NetworkUtils;
import org.dxw.db.SqlQuery;

/**
 * 上传文件进程
 *
 */
public class UploadWorker implements UploadLoop {

    private Context context;
    private UploadListener listener;
    private DaoFactory database;
    private UploadManager uploader;

    UploadWorker(Context context, UploadListener listener) {
        this.context = context;
        this.listener = listener;
        this.database = DaoFactory.getInstance(context);
        this.uploader = UploadManager.getSecondary(context);
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onLoopBegin();
        }
        // Read once, so every query in this run filters on the token that was current when the run
        // started.
        final String owner = AccountPrefs.getImToken(context);
        final UploadTaskDao dao = database.getUploadTaskDao();
        SqlQuery query;
        while (true) {
            // Checked before each task, so logging out stops the loop between tasks; a task
            // already in progress is stopped by the check in uploadFile instead.
            if (!AccountPrefs.isLoggedIn(context)) {
                if (listener != null) {
                    listener.onLoopInterrupted("User not login");
                }
                break;
            }
            // next task that has not failed, been blocked or succeeded yet
            query = SqlQuery
                    .from("v_upload_task_bundle_v2")
                    .equal("owner", owner)
                    .notEqual("task_status", String.valueOf(-1))
                    .notEqual("task_status", String.valueOf(-2))
                    .notEqual("task_status", String.valueOf(200))
                    .orderBy("_id")
                    .limit(1);
            // Statuses -1, -2 and 200 are excluded, so each pass must leave its task at 200 or -1;
            // a task left at any other status would be selected again on the next pass.
            final UploadTaskBundle bundle = dao.getDao().queryFirst(query, dao.getBundleReader());
            if (bundle == null) {
                break;
            }

            final String taskId = bundle.getTask().getTaskId();
            Logger.log("Begin: " + taskId);
            try {
                // Status 1 is written and sent to the listener before any file is touched, so the
                // task shows as running while its files upload.
                updateStatus(taskId, 1, 0);
                StudyReportRepository.getInstance(context).reportTaskStatus(taskId, 1, false);
                runTask(bundle);
                updateStatus(taskId, 200, 0);
            } catch (UploadTaskException e) {
                reportError(e);
                // Only UploadTaskException is caught; the task ends at -1 with the exception's
                // code, for example -1 for a missing or empty file and 0 for network or login
                // failures.
                updateStatus(taskId, -1, e.errorCode);
                StudyReportRepository.getInstance(context).reportTaskStatus(taskId, -1, false);
            } finally {
                Logger.log("End: " + taskId);
            }
        }
        if (listener != null) {
            listener.onLoopEnd();
        }
    }

    /**
     * Repeats until getTask returns null for this id, uploading the file record it returns on each
     * pass. Then it finishes the task.
     */
    public void runTask(final UploadTaskBundle task) throws UploadTaskException {
        String taskId = task.getTask().getTaskId();
        Logger.log("Do task: " + taskId);
        while (true) {
            // The loop ends only when getTask returns null for this id; uploadFile either throws,
            // which ends the whole task, or reports progress 100 for the record it uploaded.
            final ChatMessage2 fileRecord = database.getUploadFileDao().getTask(taskId);
            if (fileRecord == null) {
                break;
            }
            uploadFile(fileRecord, task);
        }
        finishTask(task);
    }

    public void finishTask(final UploadTaskBundle task) throws UploadTaskException {
        String taskId = task.getTask().getTaskId();
        Logger.log("Finish task " + taskId);
        try {
            StudyReportRepository.getInstance(context).uploadTaskFiles(taskId);
        } catch (Exception e) {
            // Any exception from uploadTaskFiles becomes error code 0 with no file record
            // attached.
            throw new UploadTaskException("Finish task failed for error: " + e.getMessage(), 0);
        }
    }

    public void updateStatus(String taskId, int status, int errorCode) {
        if (listener != null) {
            // The listener hears of the change before the database row is written.
            listener.onStatusChanged(taskId, status);
        }
        database.getUploadTaskDao().updateStatusWithReason(taskId, status, errorCode);
    }

    public void reportProgress(int progress, String message, UploadTaskBundle bundle, ChatMessage2 fileRecord) {
        // The percent sent to the listener is cumulative over the task's files: with two files, 50
        // on the first reports 50, its completion raises the bundle's base to 100, and 30 on the
        // second reports 130.
        final int finalProgress = bundle.getCurrentPercent() + progress;
        if (progress == 100) {
            bundle.setCurrentPercent(finalProgress);
        }
        // Only multiples of ten are stored, so 37 is skipped while 40 and the final 100 are
        // written, using the file's own percent rather than the cumulative one.
        if (progress % 10 == 0) {
            database.getUploadFileDao().updateProgress(fileRecord.getTaskId(), fileRecord.getPath(), progress, message);
        }
        if (listener != null) {
            listener.onProgressChanged(fileRecord.getTaskId(), finalProgress);
        }
    }

    private void uploadFile(final ChatMessage2 fileRecord, final UploadTaskBundle bundle) throws UploadTaskException {
        if (!AccountPrefs.isLoggedIn(context)) {
            throw new UploadTaskException("User profile not found", 0);
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw new UploadTaskException("Network unreachable", fileRecord, 0);
        }
        final String filePath = fileRecord.getPath();
        Logger.log("Do file: " + filePath);
        final File file = new File(filePath);
        // A zero-length file is treated like a missing one and fails the task with error code -1.
        if (!file.exists() || file.length() <= 0) {
            throw new UploadTaskException("File not found: " + fileRecord, -1);
        }
        final ThrottledListener listener = new ThrottledListener(new ProgressCallback() {

            @Override
            public void onProgress(final String file, final String message, final double progress) {
                // progress is a fraction, so 0.42 becomes 42; 100 is held back here because
                // completion is reported only after upload returns.
                int percent = (int) (progress * 100);
                if (percent < 100) {
                    reportProgress(percent, null, bundle, fileRecord);
                }
            }
        });
        try {
            // Completion is reported with the returned URL as the message, which updateProgress
            // stores alongside progress 100.
            reportProgress(100, uploader.upload(filePath, mimeType(fileRecord), remoteKey(fileRecord), listener).getUrl(), bundle, fileRecord);
        } catch (MediaException e) {
            throw new UploadTaskException(e, fileRecord, 0);
        }
    }

    private String mimeType(final ChatMessage2 fileRecord) throws UploadTaskException {
        if (TextUtils.equals(fileRecord.getType(), "IMAGE")) {
            if (fileRecord.getPath().endsWith(".gif")) {
                return "image/gif";
            } else {
                return "image/jpeg";
            }
        } else if (TextUtils.equals(fileRecord.getType(), "AUDIO")) {
            if (fileRecord.getPath().endsWith(".wav")) {
                return "audio/wav";
            } else {
                return "audio/mp3";
            }
        } else if (TextUtils.equals(fileRecord.getType(), "VIDEO")) {
            return "video/mp4";
        } else {
            // An unknown type fails the whole task with error code 0.
            throw new UploadTaskException("Unknown mime-type for file with type: " + fileRecord.getType(), 0);
        }
    }

    /**
     * Unlike mimeType, the suffix depends on the type alone, so a .gif image still gets jpeg and a
     * .wav audio file gets mp3.
     */
    private String fileSuffix(final ChatMessage2 fileRecord) throws UploadTaskException {
        if (TextUtils.equals(fileRecord.getType(), "IMAGE")) {
            return "jpeg";
        } else if (TextUtils.equals(fileRecord.getType(), "AUDIO")) {
            return "mp3";
        } else if (TextUtils.equals(fileRecord.getType(), "VIDEO")) {
            return "mp4";
        } else {
            throw new UploadTaskException("Could not resolve suffix for file with type: "
                    + fileRecord.getType(), 0);
        }
    }

    private String remoteKey(final ChatMessage2 fileRecord) throws UploadTaskException {
        return uploader.formatUrl(fileRecord.getPath(), fileSuffix(fileRecord));
    }

    private void reportError(final Exception e) {
        AppDelegateProxy.from(context).getAccountInfo().reportException(e);
        Logger.log(e.getMessage());
    }

    private static class ThrottledListener implements ProgressCallback {

        private final ProgressCallback delegate;

        private double lastProgress;

        private ThrottledListener(final ProgressCallback delegate) {
            this.delegate = delegate;
            lastProgress = 0;
        }

        @Override
        public void onProgress(final String file, final String message, final double progress) {
            // Forwards only when progress has moved at least 0.05 from the last forwarded value,
            // which is about every five percent; a first call at 0 is dropped because lastProgress
            // starts at 0.
            final boolean needDispatch = !(Math.abs(progress - lastProgress) < 0.05);
            if (needDispatch) {
                delegate.onProgress(file, message, progress);
                lastProgress = progress;
            }
        }
    }


}
