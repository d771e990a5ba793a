/*
 * Declares the schema of tbl_buckets: an autoincrement _id plus a bucket id, name and cover, all
 * required. The unique constraint on bucket_id makes an insert with an existing bucket_id replace
 * the old row rather than fail, so each bucket id appears at most once.
 */
package com.drasavia.android.ptm.db.schema;

import org.dxw.db.BasicColumn;
import org.dxw.db.Column;
import org.dxw.db.TableDefinition;

public class BucketsTable extends TableDefinition {
    @Override
    public Column[] getColumns() {
        int index = 0;
        Column[] columns = new Column[4];
        columns[index++] = new BasicColumn("_id", "integer", "primary key autoincrement");
        columns[index++] = new BasicColumn("bucket_id", "integer", "not null");
        columns[index++] = new BasicColumn("bucket_name", "text", "not null");
        columns[index++] = new BasicColumn("cover", "text", "not null");
        return columns;
    }

    @Override
    public String[] getUniqueConstraints() {
        return new String[]{String.format("UNIQUE(%s) ON CONFLICT REPLACE", "bucket_id")};
    }

    @Override
    public String getTableName() {
        return "tbl_buckets";
    }
}
