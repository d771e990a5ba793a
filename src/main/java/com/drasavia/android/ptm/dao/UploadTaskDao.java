/*
 * Stores upload tasks in tbl_upload_task_v2 and writes their file rows to tbl_upload_file_v2, the
 * table UploadFileDao reads. A task and its files are inserted together and deleted together, each
 * pair in one execute call. Status updates address every row with the task id. getBundle reads a
 * task with its progress from the v_upload_task_bundle_v2 view.
 */
package com.drasavia.android.ptm.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.mapper.ContentValuesMapper;
import com.drasavia.android.ptm.data.mapper.TaskMapper;
import com.drasavia.android.ptm.data.mapper.UploadTaskMapper;
import com.drasavia.android.ptm.data.model.ChatMessage2;
import com.drasavia.android.ptm.data.model.TaskInfo;

import org.dxw.db.BaseDao;
import org.dxw.db.BaseRowMapper;
import org.dxw.db.DbHelper;
import org.dxw.db.DeleteOperation;
import org.dxw.db.InsertOperation;
import org.dxw.db.Query;
import org.dxw.db.RowMapper;

import java.util.List;

public class UploadTaskDao extends BaseDao<TaskInfo> {
    public UploadTaskDao(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }

    @Override
    protected String getTableName() {
        return "tbl_upload_task_v2";
    }

    @Override
    public RowMapper<TaskInfo> getMapper() {
        return new TaskMapper();
    }

    public RowMapper<UploadTaskBundle> getBundleReader() {
        return new BaseRowMapper<UploadTaskBundle>() {
            @Override
            public UploadTaskBundle fromCursor(Cursor data) {
                return readBundle(data);
            }

            public UploadTaskBundle readBundle(Cursor data) {
                // Reuses the task mapper on the same cursor, then reads the view's extra progress
                // and size columns.
                TaskInfo task = UploadTaskDao.this.getMapper().fromCursor(data);
                return new UploadTaskBundle(task, data.getInt(data.getColumnIndex("current_percent")),
                        data.getInt(data.getColumnIndex("total_percent")), data.getLong(data.getColumnIndex("total_size_in_bytes")));
            }
        };
    }

    public void updateStatus(String taskID, int status) {
        Query selection = Query.table(getTableName()).eq("task_id", String.valueOf(taskID));
        ContentValues values = new ContentValues();
        values.put("task_status", status);
        getDatabase().update(selection, values, new ContentValuesMapper());
    }

    /**
     * Same as updateStatus, but the failure reason is stored in the same update.
     */
    public void updateStatusWithReason(String taskID, int status, int reason) {
        Query selection = Query.table(getTableName()).eq("task_id", String.valueOf(taskID));
        ContentValues values = new ContentValues();
        values.put("task_status", status);
        values.put("task_failed_reason", reason);
        getDatabase().update(selection, values, new ContentValuesMapper());
    }

    public UploadTaskBundle getBundle(String taskID) {
        // limit(1) keeps the read to one row even if the view holds several for the task id.
        return getDatabase().queryOne(Query.table("v_upload_task_bundle_v2").eq("task_id", String.valueOf(taskID)).limit(1), getBundleReader());
    }

    public TaskInfo getTask(String taskID) {
        return getDatabase().queryOne(Query.table(getTableName()).eq("task_id", String.valueOf(taskID)).limit(1), getMapper());
    }



    /**
     * The task row comes first, then its file rows, both passed to one execute call whose success
     * flag is returned.
     */
    public boolean saveTaskWithFiles(TaskInfo task, List<ChatMessage2> files) {
        InsertOperation<TaskInfo> taskWriter = buildTaskInsert(task);
        InsertOperation<ChatMessage2> filesWriter = buildFileInsert(files);
        return getDatabase().execute(taskWriter, filesWriter);
    }

    /**
     * One operation covers the whole list, written with the same UploadTaskMapper that
     * UploadFileDao reads with.
     */
    public InsertOperation<ChatMessage2> buildFileInsert(List<ChatMessage2> files) {
        return new InsertOperation<>("tbl_upload_file_v2", files, new UploadTaskMapper());
    }

    public InsertOperation<TaskInfo> buildTaskInsert(TaskInfo task) {
        return new InsertOperation<>(getTableName(), task, getMapper());
    }

    public boolean deleteTask(String taskID) {
        // Removes the task row and all its file rows by task_id in one execute call.
        DeleteOperation taskWriter = new DeleteOperation(Query.table(getTableName()).eq("task_id", taskID));
        DeleteOperation filesWriter = new DeleteOperation(Query.table("tbl_upload_file_v2").eq("task_id", taskID));
        return getDatabase().execute(taskWriter, filesWriter);
    }
}
