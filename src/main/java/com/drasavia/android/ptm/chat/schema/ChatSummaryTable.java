/*
 * Declares a table that keeps one record per owner and user message id, with creation and
 * modification times that default to 0.
 */
package com.drasavia.android.ptm.chat.schema;

import org.dxw.db.Column;
import org.dxw.db.ColumnDefinition;
import org.dxw.db.TableSchema;

public class ChatSummaryTable extends TableSchema {
    @Override
    public String getName() {
        return "tbl_chat_summary";
    }

    @Override
    public ColumnDefinition[] getColumns() {
        return new ColumnDefinition[] {
                new Column("owner", "text", "not null"),
                new Column("user_msg_id", "integer","default 0"),
                new Column("created_at", "integer", "default 0"),
                new Column("modified_at", "integer", "default 0")
        };
    }

    @Override
    public String[] getConstraints() {
        // Inserting again for the same owner and user_msg_id replaces the row. Because user_msg_id
        // defaults to 0, two inserts for owner "a" that omit it both store 0, and the second
        // overwrites the first.
        String constraint = String.format("UNIQUE(%s,%s) ON CONFLICT REPLACE", "owner", "user_msg_id");
        return new String[]{constraint};
    }
}
