/*
 * Tracks the per-file rows of upload tasks in tbl_upload_file_v2, mapped with UploadTaskMapper. It
 * updates each file's progress and looks up a task's files. UploadTaskDao inserts and deletes
 * these rows together with their task.
 */
package com.drasavia.android.ptm.dao;

import android.content.ContentValues;

import com.drasavia.android.ptm.data.mapper.ContentValuesMapper;
import com.drasavia.android.ptm.data.mapper.UploadTaskMapper;
import com.drasavia.android.ptm.data.model.ChatMessage2;

import org.dxw.db.BaseDao;
import org.dxw.db.DbHelper;
import org.dxw.db.Query;
import org.dxw.db.RowMapper;

import java.util.List;

public class UploadFileDao extends BaseDao<ChatMessage2> {
    public UploadFileDao(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }

    @Override
    protected String getTableName() {
        return "tbl_upload_file_v2";
    }

    @Override
    public RowMapper<ChatMessage2> getMapper() {
        return new UploadTaskMapper();
    }

    public void updateProgress(String taskId, String filePath, int percent, String result) {
        // A row is identified by task id plus file path, since one task can hold several files.
        Query selection = Query.table(getTableName()).eq("task_id", String.valueOf(taskId))
                .eq("path", filePath);
        ContentValues values = new ContentValues();
        values.put("upload_progress", percent);
        // A null result leaves the stored upload_result as it was, so progress-only updates keep
        // the last result.
        if (result != null)
            values.put("upload_result", result);
        getDatabase().update(selection, values, new ContentValuesMapper());
    }

    public List<ChatMessage2> findByTaskId(String taskId) {
        return getDatabase().query(Query.table(getTableName()).eq("task_id", String.valueOf(taskId)), getMapper());
    }

    public ChatMessage2 getTask(String taskId) {
        // Returns one file of the task whose progress is not 100, that is, a file not yet fully
        // uploaded.
        return getDatabase().queryOne(Query.table(getTableName()).eq("task_id", String.valueOf(taskId)).notEq("upload_progress", "100"), getMapper());
    }

}
