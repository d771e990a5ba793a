/*
 * Declares the draft table, which holds at most one unsent text per owner and session, along with
 * the session type.
 */
package com.drasavia.android.ptm.chat.schema;

import org.dxw.db.Column;
import org.dxw.db.ColumnDefinition;
import org.dxw.db.TableSchema;

public class DraftTable extends TableSchema {
    @Override
    public String getName() {
        return "tbl_draft";
    }

    @Override
    public ColumnDefinition[] getColumns() {
        return new ColumnDefinition[]{
            new Column("owner", "text", "not null"),
            new Column("session_key", "text", "not null"),
            new Column("session_type", "integer", "not null"),
            new Column("content", "text", "not null"),
        };
    }

    @Override
    public String[] getConstraints() {
        // A new draft for the same owner and session_key replaces the old one. Every column is not
        // null, so a draft is cleared by deleting the row, not by storing null.
        return new String[]{String.format("UNIQUE(%s,%s) ON CONFLICT REPLACE", "owner", "session_key")};
    }
}
