/*
 * Declares tbl_voice_text_record, which holds per audio file its key, location, size, date and
 * duration, the transcriber task with its result and timing, and the state of reporting that
 * result.
 */
package com.drasavia.android.ptm.db.schema;

import org.dxw.db.BasicColumn;
import org.dxw.db.Column;
import org.dxw.db.TableDefinition;

public class VoiceTextRecordTable extends TableDefinition {
    @Override
    public Column[] getColumns() {
        int index = 0;
        Column[] columns = new Column[16];
        columns[index++] = new BasicColumn("_id", "integer", "primary key autoincrement");
        columns[index++] = new BasicColumn("biz_type", "text", "");
        columns[index++] = new BasicColumn("file_key", "text", "not null");
        columns[index++] = new BasicColumn("file_path", "text", "");
        columns[index++] = new BasicColumn("file_url", "text", "");
        columns[index++] = new BasicColumn("file_size", "integer", "");
        columns[index++] = new BasicColumn("file_date", "integer", "");
        columns[index++] = new BasicColumn("duration", "integer", "");
        columns[index++] = new BasicColumn("platform", "text", "");
        columns[index++] = new BasicColumn("transcriber_task_id", "text", "");
        // transcriber_result is the only column besides file_key declared not null, so every
        // insert must supply it, while the other columns may be left empty.
        columns[index++] = new BasicColumn("transcriber_result", "text", "not null");
        columns[index++] = new BasicColumn("transcriber_begin", "integer", "");
        columns[index++] = new BasicColumn("transcriber_end", "integer", "");
        // report_result and report_times are read by VoiceTextRecordDao.findUnreported, which
        // picks rows whose result is not HTTP 200 and whose count is below 3.
        columns[index++] = new BasicColumn("report_result", "integer", "");
        columns[index++] = new BasicColumn("report_times", "integer", "");
        columns[index++] = new BasicColumn("report_date", "integer", "");

        return columns;
    }

    @Override
    public String[] getUniqueConstraints() {
        // Re-inserting a file_key replaces the whole row, so any report fields not supplied again
        // are left empty.
        return new String[]{String.format("UNIQUE(%s) ON CONFLICT REPLACE", "file_key")};
    }

    @Override
    public String getTableName() {
        return "tbl_voice_text_record";
    }
}
