/*
 * Declares tbl_medias, one row per media file with its optional data id, bucket id, MIME type and
 * duration, plus a required creation time.
 */
package com.drasavia.android.ptm.db.schema;

import org.dxw.db.BasicColumn;
import org.dxw.db.Column;
import org.dxw.db.TableDefinition;

public class MediasTable extends TableDefinition {
    @Override
    public Column[] getColumns() {
        int index = 0;
        Column[] columns = new Column[7];
        columns[index++] = new BasicColumn("_id", "integer", "primary key autoincrement");
        columns[index++] = new BasicColumn("data_id", "integer", "default 0");
        columns[index++] = new BasicColumn("bucket_id", "text", "default null");
        columns[index++] = new BasicColumn("mime_type", "text", "default null");
        columns[index++] = new BasicColumn("file", "text", "not null");
        columns[index++] = new BasicColumn("created_time", "long", "not null");
        columns[index++] = new BasicColumn("duration", "integer", "default null");
        return columns;
    }

    @Override
    public String[] getUniqueConstraints() {
        // Uniqueness is on the pair of data_id and file, so the same file may appear under
        // different data ids, and a second insert of the same pair replaces the first. Rows
        // inserted without a data_id get 0 and so share that value.
        return new String[]{String.format("UNIQUE(%s, %s) ON CONFLICT REPLACE", "data_id", "file")};
    }

    @Override
    public String getTableName() {
        return "tbl_medias";
    }
}
