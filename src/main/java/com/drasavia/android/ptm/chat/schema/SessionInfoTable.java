/*
 * Declares a table of display name, avatar and tag type per session key. It has no owner column,
 * so one row describes a session for all owners.
 */
package com.drasavia.android.ptm.chat.schema;

import org.dxw.db.Column;
import org.dxw.db.ColumnDefinition;
import org.dxw.db.TableSchema;

public class SessionInfoTable extends TableSchema{
    @Override
    public String getName() {
        return "tbl_session_info";
    }

    @Override
    public ColumnDefinition[] getColumns() {
        return new ColumnDefinition[]{
                new Column("_id",        "integer",  "primary key autoincrement"),
                new Column("session_key","text",     "not null"),
                new Column("name",       "text",     "not null"),
                new Column("avatar",     "text",     "not null"),
                new Column("tag_type",   "integer",  "default null")
        };
    }

    @Override
    public String[] getConstraints() {
        String[] constraints;
        // The key is session_key alone. Inserting info for an existing session replaces the row,
        // and because name and avatar are not null, each replacement must supply both again.
        String constraint = String.format("UNIQUE(%s) ON CONFLICT REPLACE", "session_key");
        constraints = new String[]{constraint};
        return constraints;
    }
}
