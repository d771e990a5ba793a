/*
 * Declares tbl_download_cache, which maps a source text to a dest text. UNIQUE(source) ON CONFLICT
 * REPLACE makes storing an existing source replace its row, so each source has at most one dest
 * and the newest write wins.
 */
package com.drasavia.android.ptm.db.schema;

import org.dxw.db.BasicColumn;
import org.dxw.db.Column;
import org.dxw.db.TableDefinition;

public class DownloadCacheTable extends TableDefinition {
    @Override
    public Column[] getColumns() {
        int index = 0;
        Column[] columns = new Column[3];
        columns[index++] = new BasicColumn("_id", "integer", "primary key autoincrement");
        columns[index++] = new BasicColumn("source", "text", "not null");
        columns[index++] = new BasicColumn("dest", "text", "not null");
        return columns;
    }

    @Override
    public String[] getUniqueConstraints() {
        return new String[]{String.format("UNIQUE(%s) ON CONFLICT REPLACE", "source")};
    }

    @Override
    public String getTableName() {
        return "tbl_download_cache";
    }
}
