/*
 * Declares tbl_remarks, which holds a remark_name for each pair of remark_owner and remark_target,
 * all three required.
 */
package com.drasavia.android.ptm.db.schema;

import org.dxw.db.BasicColumn;
import org.dxw.db.Column;
import org.dxw.db.TableDefinition;

public class RemarksTable extends TableDefinition {

    @Override
    public Column[] getColumns() {
        int index = 0;
        Column[] columns = new Column[4];
        columns[index++] = new BasicColumn("_id", "integer", "primary key autoincrement");
        columns[index++] = new BasicColumn("remark_owner", "text", "not null");
        columns[index++] = new BasicColumn("remark_target", "text", "not null");
        columns[index++] = new BasicColumn("remark_name", "text", "not null");
        return columns;
    }

    @Override
    public String[] getUniqueConstraints() {
        // The pair is unique with REPLACE on conflict, so writing a new name for an existing owner
        // and target pair overwrites the earlier row instead of adding one.
        return new String[]{String.format("UNIQUE(%s,%s) ON CONFLICT REPLACE", "remark_owner", "remark_target")};
    }

    @Override
    public String getTableName() {
        return "tbl_remarks";
    }
}
