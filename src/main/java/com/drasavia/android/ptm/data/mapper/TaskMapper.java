/*
 * Maps TaskInfo to and from a task table row. fromCursor passes all eight columns, _id first, to
 * the TaskInfo constructor in one call.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.TaskInfo;

import org.dxw.db.AbstractCursorMapper;

/**
 * 任务表字段映射
 */
public class TaskMapper extends AbstractCursorMapper<TaskInfo> {

    @Override
    public TaskInfo fromCursor(Cursor cursor) {
        // Argument order must match the TaskInfo constructor. The five text columns are read as
        // strings, and status and failed reason as ints.
        return new TaskInfo(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("owner")),
                cursor.getString(cursor.getColumnIndex("task_id")),
                cursor.getString(cursor.getColumnIndex("biz_type")),
                cursor.getString(cursor.getColumnIndex("biz_id")),
                cursor.getString(cursor.getColumnIndex("form_info")),
                cursor.getInt(cursor.getColumnIndex("task_status")),
                cursor.getInt(cursor.getColumnIndex("task_failed_reason"))
        );
    }

    @Override
    public ContentValues toContentValues(TaskInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("owner", info.getOwner());
        cv.put("task_id", info.getTaskId());
        cv.put("biz_type", info.getBizType());
        cv.put("biz_id",info.getBizId());
        // Only form_info is null-checked. A null leaves that column out, while other null strings
        // are written as NULL.
        if (info.getFormInfo() != null) {
            cv.put("form_info", info.getFormInfo());
        }
        cv.put("task_status",info.getStatus());
        cv.put("task_failed_reason",info.getFailedReason());
        return cv;
    }

}
