/*
 * Drains the current user's upload queue one task at a time. execute repeatedly picks the oldest
 * task that is neither Failed nor CompressFailed. It deletes tasks without a task id and finishes
 * tasks whose progress has reached their total; for any other task it uploads each pending file in
 * turn. Status and progress go both to the database and to the UploadListener, and caught
 * UploadExceptions are passed to a CrashExceptionHandler. The loop returns, after onQueueEmpty and
 * onLoopEnd, only when no eligible task remains.
 */
package com.drasavia.android.ptm.apps.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drasavia.android.ptm.base.CrashExceptionHandler;
import com.drasavia.android.ptm.base.ExceptionHandler;
import com.drasavia.android.ptm.base.utils.VideoThumbnails;
import com.drasavia.android.ptm.base.upload.UploadFactory;
import com.drasavia.android.ptm.database.ChatRecordManager;
import com.drasavia.android.ptm.contacts.UploadTaskDao;
import com.drasavia.android.ptm.contacts.UploadTaskItem;
import com.drasavia.android.ptm.database.model.FileRecord;
import com.drasavia.android.ptm.database.model.UploadTask;
import com.drasavia.android.ptm.database.tables.DatabaseException;
import com.drasavia.ptm.account.service.SessionStore;
import com.drasavia.uploader.UploadFailedException;
import com.drasavia.uploader.UploadProgressListener;
import com.drasavia.uploader.Uploader;

import java.io.File;
import java.util.List;

import org.dxw.android.net.NetworkUtils;
import org.dxw.db.Query;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadDelegateImpl implements UploadDelegate {
    private Context context;
    private UploadListener listener;
    private ChatRecordManager database;
    private Uploader uploader;
    /**
     * Every UploadException caught in execute, and the video thumbnail fallback notice, are
     * reported to this handler.
     */
    private ExceptionHandler retryPolicy = new CrashExceptionHandler();

    public UploadDelegateImpl(Context context, UploadListener listener) {
        this.context = context;
        this.listener = listener;
        this.database = ChatRecordManager.getInstance(context);
        this.uploader = UploadFactory.createUploader(context);
    }

    @Override
    public void execute() {
        // The uid is read once, so the whole loop serves the user who was logged in when execute
        // began.
        long uid = SessionStore.getUid(context);
        UploadTaskDao taskDao = database.getUploadTaskDao();
        while (true) {
            // The query is rebuilt on each pass, so statuses written in the previous pass count;
            // ordering by _id with limit 1 picks the oldest eligible task, and tasks marked Failed
            // below are skipped from then on.
            Query selection = Query.from("v_upload_task_bundle")
                    .eq("owner_id", String.valueOf(uid))
                    .notEq("task_status", String.valueOf(UploadStatus.Failed.getCode()))
                    .notEq("task_status", String.valueOf(UploadStatus.CompressFailed.getCode()))
                    .orderBy("_id")
                    .limit(1);

            UploadTaskItem task = taskDao.getDao().queryFirst(selection, taskDao.createProgressMapper());
            if (task == null) {
                onQueueEmpty();
                if (listener != null) listener.onLoopEnd();
                Log.i("JLBUpload", "UploadServiceDelegateIMPL end loop");
                return;
            }
            // Every later step keys on the task id, so a row without one is removed by its row id
            // instead.
            if (TextUtils.isEmpty(task.getTask().getTaskId())) {
                deleteTask(task);
                continue;
            }
            // Example: progress 300 of total 300 goes to finishTask. finishTask catches its own
            // errors and marks the task Failed, so this catch only sees a failure of that Failed
            // write.
            if (task.getProgress() >= task.getTotal()) {
                try {
                    finishTask(task);
                } catch (UploadException uploadException) {
                    uploadException.printStackTrace();
                    retryPolicy.handleException(uploadException);
                }
                continue;
            }
            try {
                uploadTask(task);
            } catch (UploadException uploadException) {
                uploadException.printStackTrace();
                retryPolicy.handleException(uploadException);
                // Only failures tied to a file remove that file's record; task-level failures
                // leave the file records in place.
                if (uploadException.task != null) {
                    database.getFileDao().removeFile(uploadException.task);
                }
            }
        }
    }

    /**
     * Empty here; runs once, just before onLoopEnd, when no eligible task is left.
     */
    public void onQueueEmpty() {
    }


    public void deleteTask(UploadTaskItem task) {
        database.getUploadTaskDao().deleteById(task.getTask().getId());
    }


    /**
     * Builds the file array, marks the task Finished, then deletes its rows by task id. An
     * exception in any of these steps marks the task Failed instead, which keeps it out of
     * execute's query; only a failure of that Failed write escapes.
     */
    public void finishTask(UploadTaskItem taskItem) throws UploadException {
        try {
            buildFileArray(taskItem.getTask().getTaskId());
            updateTaskStatus(taskItem.getTask().getOwner(), taskItem.getTask().getTaskId(), UploadStatus.Finished.getCode());
            database.getUploadTaskDao().deleteByTaskId(taskItem.getTask().getTaskId());
        } catch (Exception e) {
            e.printStackTrace();
            updateTaskStatus(taskItem.getTask().getOwner(), taskItem.getTask().getTaskId(), UploadStatus.Failed.getCode());
        }
    }

    /**
     * Rejects a task with no file records, moves its status to Compressing and then Uploading as
     * needed, drops a partly uploaded file's share from the progress, then uploads pending files
     * until the file DAO returns none.
     */
    public void uploadTask(UploadTaskItem taskItem) throws UploadException {
        UploadTask task = taskItem.getTask();
        checkTaskHasFiles(task);
        String taskId = task.getTaskId();
        // updateTaskStatus writes only the database and the listener, not this task object. So
        // when the stored status was neither Compressing nor Uploading, both writes happen, in
        // that order.
        if (taskItem.getCompressProgress() < taskItem.getCompressTotal() && task.getStatus() != UploadStatus.Compressing.getCode()) {
            updateTaskStatus(task.getOwner(), taskId, UploadStatus.Compressing.getCode());
        }
        if (task.getStatus() != UploadStatus.Uploading.getCode()) {
            updateTaskStatus(task.getOwner(), taskId, UploadStatus.Uploading.getCode());
        }

        roundProgressDown(taskItem);
        while (true) {
            FileRecord file = database.getFileDao().getNextPendingFile(taskId);
            if (file == null) break;
            uploadFile(file, taskItem);
        }
    }

    /**
     * The listener is told before the database write, so it sees the new status even when the
     * write then fails; the DatabaseException is rethrown as an UploadException without a file.
     */
    public void updateTaskStatus(String owner, String taskId, int status) throws UploadException {
        if (listener != null) {
            listener.onStatusChanged(owner, taskId, status);
        }
        try {
            database.getUploadTaskDao().updateTaskStatus(taskId, status);
        } catch (DatabaseException e) {
            throw new UploadException(e.getMessage());
        }
    }

    /**
     * progress is the current file's percentage. The listener receives the task's completed
     * progress plus this value, e.g. 200 + 40 = 240 with two files done. Only at 100 is the value
     * added to the task's progress, and a failed file save is rethrown carrying the file.
     */
    public void reportProgress(int progress, UploadTaskItem taskItem, FileRecord file) throws UploadException {
        if (listener != null) {
            listener.onProgressUpdated(file.getTaskId(), taskItem.getProgress() + progress);
        }
        if (progress == 100) {
            taskItem.setProgress(taskItem.getProgress() + progress);
        }
        // persist the file's progress every 10%
        if (progress % 10 == 0) {
            try {
                database.getFileDao().updateProgress(file.getUrl(), progress);
            } catch (DatabaseException e) {
                throw new UploadException(e.getMessage(), file);
            }
        }
    }

    /**
     * Writes each file record of the task as type, imgUrl and time into a JSONArray; any JSON
     * error is rethrown as an UploadException without a file.
     */
    public void buildFileArray(String taskId) throws UploadException {
        List<FileRecord> fileRecords = database.getFileDao().getFilesByTask(taskId);


        JSONArray array = new JSONArray();
        try {
            for (FileRecord record : fileRecords) {
                JSONObject object = new JSONObject();
                object.put("type", record.getType());
                object.put("imgUrl", record.getUrl());
                object.put("time", record.getTime());
                array.put(object);
            }
        } catch (Exception e) {
            throw new UploadException(e.getMessage());
        }

    }


    private void checkTaskHasFiles(UploadTask task) throws UploadException {
        if (database.getFileDao().getFilesByTask(task.getTaskId()).isEmpty()) {
            throw new UploadException("checkTaskHasFiles: no files associated with task");
        }
    }


    /**
     * Keeps only whole hundreds, i.e. completed files: 250 becomes 200, while 300 and 0 stay
     * unchanged.
     */
    private void roundProgressDown(UploadTaskItem task) {
        int progress = task.getProgress();
        int d = progress % 100;
        if (d > 0) {
            task.setProgress(progress - d);
        }
    }

    /**
     * Forwards a callback only when progress differs from the last forwarded value by at least
     * 0.01 on the uploader's 0–1 scale, i.e. one percent. lastProgress starts at 0, so a first
     * value of 0.005 is dropped.
     */
    private static class ProgressThrottler implements UploadProgressListener {
        private final UploadProgressListener delegate;
        private double lastProgress;

        private ProgressThrottler(UploadProgressListener delegate) {
            this.delegate = delegate;
            this.lastProgress = 0;
        }

        @Override
        public void onProgress(String taskId, String url, double progress) {
            if (Math.abs(progress - lastProgress) < 0.01) {
                return;
            }
            delegate.onProgress(taskId, url, progress);
            lastProgress = progress;
        }
    }

    /**
     * Without a network, the task is marked Failed and the exception carries the file, so execute
     * removes its record. Otherwise the method picks a source path, uploads it under the file's
     * URL with a MIME type, and reports progress.
     */
    private void uploadFile(final FileRecord file, final UploadTaskItem taskItem) throws UploadException {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            updateTaskStatus(taskItem.getTask().getOwner(), taskItem.getTask().getTaskId(), UploadStatus.Failed.getCode());
            throw new UploadException("network unreachable", file);
        }
        boolean createdThumbnail = false;

        // A video uses its compressed file only if a thumbnail can be made from it; otherwise the
        // original is uploaded and the fallback is reported. Non-video files always start from the
        // origin path.
        if (file.isVideo() && VideoThumbnails.canCreateVideoThumbnail(file.getCompressedPath())) {
            createdThumbnail = true;
        }
        if (file.isVideo() && !createdThumbnail) {
            retryPolicy.handleException(new Exception("use origin video instead, cause getting thumbnail failed from compressed video"));
        }
        String source = createdThumbnail ? file.getCompressedPath() : file.getOriginPath();
        // Falls back to the origin path when the chosen path is empty or its file has length 0;
        // File.length() also returns 0 for a missing file.
        if (TextUtils.isEmpty(source)) {
            source = file.getOriginPath();
        }
        File sourceFile = new File(source);
        if (sourceFile.length() <= 0) {
            source = file.getOriginPath();
        }
        try {

            uploader.upload(
                    source,
                    mimeTypeOf(file),
                    file.getUrl(),
                    new ProgressThrottler(new UploadProgressListener() {
                        @Override
                        public void onProgress(String taskId, String url, double progress) {
                            // Percentages below 100 are reported from the callback, and a failure
                            // there is only printed so the upload continues; 100 is reported once,
                            // after upload returns.
                            int p = (int) (progress * 100);
                            if (p < 100) {
                                try {
                                    reportProgress(p, taskItem, file);
                                } catch (UploadException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }));
            try {
                reportProgress(100, taskItem, file);
            } catch (UploadException e) {
                // The file itself was uploaded, so its record is kept and only the task is marked
                // Failed.
                updateTaskStatus(taskItem.getTask().getOwner(), taskItem.getTask().getTaskId(), UploadStatus.Failed.getCode());
                throw new UploadException(e.getMessage());
            }
        } catch (UploadFailedException e) {
            // An uploader failure marks the task Failed and carries the file, so execute also
            // removes that file's record.
            updateTaskStatus(taskItem.getTask().getOwner(), taskItem.getTask().getTaskId(), UploadStatus.Failed.getCode());
            throw new UploadException(e, file);
        }
    }


    /**
     * Types 1, 2 and 3 map to JPEG, MP3 and MP4; any other type gives null.
     */
    private String mimeTypeOf(FileRecord file) {
        switch (file.getType()) {
            case 1:
                return "image/jpeg";
            case 2:
                return "audio/mp3";
            case 3:
                return "video/mp4";
        }
        return null;
    }
}
