/*
 * Declares tbl_upload_file_v2, one row per file of an upload task identified by task_id. Each row
 * has a path and type, an optional duration and sound_wave, a byte size and upload progress that
 * both default to 0, and an upload_result.
 */
package com.drasavia.android.ptm.db.schema;

import org.dxw.db.BasicColumn;
import org.dxw.db.Column;
import org.dxw.db.TableDefinition;

public class UploadFileTable extends TableDefinition {
    @Override
    public String getTableName() {
        return "tbl_upload_file_v2";
    }

    @Override
    public Column[] getColumns() {
        int index = 0;
        // task_id is not declared unique here, so several file rows can share one task;
        // v_upload_task_bundle_v2 groups them by task_id.
        Column[] columns = new Column[9];
        columns[index++] = new BasicColumn("_id", "integer", "primary key autoincrement");
        columns[index++] = new BasicColumn("task_id", "text", "not null");
        columns[index++] = new BasicColumn("path", "text", "not null");
        columns[index++] = new BasicColumn("type", "integer", "not null");
        columns[index++] = new BasicColumn("duration", "integer", "");
        columns[index++] = new BasicColumn("sound_wave", "text", "");
        columns[index++] = new BasicColumn("size_in_bytes", "integer", "default 0");
        columns[index++] = new BasicColumn("upload_progress", "integer", "default 0");
        columns[index++] = new BasicColumn("upload_result", "text", "");
        return columns;
    }
}
