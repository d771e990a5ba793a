/*
 * Declares tbl_session_forwards, which holds an optional forward_url and fallback_url for each
 * session_key; it has no _id column. UNIQUE(session_key) ON CONFLICT REPLACE keeps at most one row
 * per session, with the latest write replacing the earlier one.
 */
package com.drasavia.android.ptm.db.schema;

import org.dxw.db.BasicColumn;
import org.dxw.db.Column;
import org.dxw.db.TableDefinition;

public class SessionForwardsTable extends TableDefinition {
    @Override
    public Column[] getColumns() {
        int index = 0;
        Column[] columns = new Column[3];
        columns[index++] = new BasicColumn("session_key", "text", "not null");
        columns[index++] = new BasicColumn("forward_url", "text", "");
        columns[index++] = new BasicColumn("fallback_url", "text", "");
        return columns;
    }

    @Override
    public String[] getUniqueConstraints() {
        return new String[]{String.format("UNIQUE(%s) ON CONFLICT REPLACE", "session_key")};
    }

    @Override
    public String getTableName() {
        return "tbl_session_forwards";
    }
}
