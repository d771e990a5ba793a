/*
 * Declares the tbl_chat_group schema: an autoincrement _id, a required owner, session_key, name,
 * type and status, and an avatar that defaults to an empty string.
 */
package com.drasavia.android.ptm.db.schema.definition;

import org.dxw.db.Column;
import org.dxw.db.Table;
import org.dxw.db.TypedColumn;

public class ChatGroupTable extends Table {
    @Override
    public Column[] getColumns() {
        return new Column[]{
                new TypedColumn("_id", "integer", "primary key autoincrement"),
                new TypedColumn("owner", "text", "not null"),
                new TypedColumn("session_key", "integer", "not null"),
                new TypedColumn("name", "text", "not null"),
                new TypedColumn("avatar", "text", "default ''"),
                new TypedColumn("type", "integer", "not null"),
                new TypedColumn("status", "integer", "not null")
        };
    }

    @Override
    public String getTableName() {
        return "tbl_chat_group";
    }

    @Override
    public String[] getConstraints() {
        // Uniqueness covers session_key alone, not owner. Under SQLite's REPLACE, a second insert
        // with the same session_key deletes the old row, whatever its owner, and inserts a new one
        // with a new _id.
        return new String[]{
                String.format("UNIQUE(%s) ON CONFLICT REPLACE", "session_key")
        };
    }
}
