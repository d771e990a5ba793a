/*
 * Declares tbl_upload_task_v2, one row per upload task with its owner, task_id, integer status,
 * failure reason (default 0), business type and id, and an optional form_info.
 */
package com.drasavia.android.ptm.db.schema;

import org.dxw.db.BasicColumn;
import org.dxw.db.Column;
import org.dxw.db.TableDefinition;

public class UploadTaskTable extends TableDefinition {
    @Override
    public Column[] getColumns() {
        int index = 0;
        Column[] columns = new Column[8];
        columns[index++] = new BasicColumn("_id", "integer", "primary key autoincrement");
        columns[index++] = new BasicColumn("owner", "text", "not null");
        columns[index++] = new BasicColumn("task_id", "text", "not null");
        columns[index++] = new BasicColumn("task_status", "integer", "not null");
        columns[index++] = new BasicColumn("task_failed_reason", "integer", "default 0");
        columns[index++] = new BasicColumn("biz_type", "text", "not null");
        columns[index++] = new BasicColumn("biz_id", "text", "not null");
        columns[index++] = new BasicColumn("form_info", "text", "");
        return columns;
    }

    @Override
    public String getTableName() {
        return "tbl_upload_task_v2";
    }

    @Override
    public String[] getUniqueConstraints() {
        // Uniqueness is per owner, biz_type and biz_id, not per task_id. A new task for the same
        // owner and business item therefore replaces the previous task row, including its task_id.
        return new String[]{String.format("UNIQUE(%s, %s, %s) ON CONFLICT REPLACE", "owner", "biz_type", "biz_id")};
    }
}
