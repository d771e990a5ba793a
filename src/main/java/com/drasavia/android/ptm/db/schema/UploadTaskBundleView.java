/*
 * Defines v_upload_task_bundle_v2, which joins each task in tbl_upload_task_v2 with its files in
 * tbl_upload_file_v2 by task_id and groups by task_id, giving one row per task. Task columns pass
 * through under their own names, while the file rows are folded into progress and size totals.
 * Rows are ordered by task _id ascending, with no filter.
 */
package com.drasavia.android.ptm.db.schema;

import org.dxw.db.ViewDefinition;

public class UploadTaskBundleView extends ViewDefinition {
    @Override
    public String getViewName() {
        return "v_upload_task_bundle_v2";
    }

    @Override
    public String getBaseTable() {
        return "tbl_upload_task_v2";
    }

    @Override
    public String[] getColumns() {
        int index = 0;
        String[] columns = new String[11];
        columns[index++] = aliasedColumn
                ("tbl_upload_task_v2", "_id", "_id");
        columns[index++] = aliasedColumn
                ("tbl_upload_task_v2", "owner", "owner");
        columns[index++] = aliasedColumn
                ("tbl_upload_task_v2", "task_id", "task_id");
        columns[index++] = aliasedColumn
                ("tbl_upload_task_v2", "task_status", "task_status");
        columns[index++] = aliasedColumn
                ("tbl_upload_task_v2", "task_failed_reason", "task_failed_reason");
        columns[index++] = aliasedColumn
                ("tbl_upload_task_v2", "biz_type", "biz_type");
        columns[index++] = aliasedColumn
                ("tbl_upload_task_v2", "biz_id", "biz_id");
        columns[index++] = aliasedColumn
                ("tbl_upload_task_v2", "form_info", "form_info");
        // current_percent is built by aggregatedColumn over the files' upload_progress values.
        columns[index++] = aggregatedColumn
                ("tbl_upload_file_v2", "upload_progress", "current_percent");
        // Each file row counts as 100 points, so a task with three files gets a total_percent of
        // 300. The count is taken on the file table's task_id, so it counts joined file rows.
        columns[index++] = String.format("count(%s) * 100 as %s",
                qualifiedColumn("tbl_upload_file_v2", "task_id"),
                "total_percent");
        // Sums size_in_bytes over the task's files; each value defaults to 0, so a file stored
        // without a size adds nothing.
        columns[index++] = String.format("sum(%s) as %s",
                qualifiedColumn("tbl_upload_file_v2", "size_in_bytes"),
                "total_size_in_bytes");
        return columns;
    }

    @Override
    public String[] getSourceTables() {
        return new String[]{"tbl_upload_file_v2"};
    }

    @Override
    public String[] getJoinConditions() {
        return new String[]{String.format
                ("%s = %s",
                        qualifiedColumn("tbl_upload_task_v2", "task_id"),
                        qualifiedColumn("tbl_upload_file_v2", "task_id"))};
    }

    @Override
    public String getGroupBy() {
        return qualifiedColumn("tbl_upload_task_v2", "task_id");
    }

    @Override
    public String getOrderBy() {
        return qualifiedColumn("tbl_upload_task_v2", "_id") + " asc";
    }

    @Override
    public String getWhereClause() {
        return null;
    }
}
