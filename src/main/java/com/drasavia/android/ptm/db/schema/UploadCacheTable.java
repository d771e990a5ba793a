/*
 * Declares tbl_upload_cache, which stores a result_end_point and result_key for each biz_id and
 * key, stamped with a required cache_date.
 */
package com.drasavia.android.ptm.db.schema;

import org.dxw.db.BasicColumn;
import org.dxw.db.Column;
import org.dxw.db.TableDefinition;

public class UploadCacheTable extends TableDefinition {
    @Override
    public String getTableName() {
        return "tbl_upload_cache";
    }

    @Override
    public Column[] getColumns() {
        int index = 0;
        Column[] columns = new Column[6];
        columns[index++] = new BasicColumn("_id", "integer", "primary key autoincrement");
        columns[index++] = new BasicColumn("biz_id", "text", "not null");
        columns[index++] = new BasicColumn("key", "text", "not null");
        columns[index++] = new BasicColumn("result_end_point", "text", "not null");
        columns[index++] = new BasicColumn("result_key", "text", "not null");
        columns[index++] = new BasicColumn("cache_date", "integer", "not null");
        return columns;
    }

    @Override
    public String[] getUniqueConstraints() {
        // The pair of biz_id and key is unique with REPLACE, so caching the same pair again
        // overwrites its result and cache_date rather than adding a row.
        return new String[]{String.format("UNIQUE(%s,%s) ON CONFLICT REPLACE", "biz_id", "key")};
    }
}
