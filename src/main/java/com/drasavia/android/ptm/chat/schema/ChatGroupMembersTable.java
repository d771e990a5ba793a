/*
 * Declares the schema of the group-member table: one row per owner, session key and member token,
 * holding the member's name and role in the group, join time and status, with defaults for every
 * optional column.
 */
package com.drasavia.android.ptm.chat.schema;

import org.dxw.db.Column;
import org.dxw.db.ColumnDefinition;
import org.dxw.db.TableSchema;

public class ChatGroupMembersTable extends TableSchema {
    @Override
    public String getName() {
        return "tbl_chat_group_members";
    }

    @Override
    public ColumnDefinition[] getColumns() {
        return new ColumnDefinition[]{
            new Column("_id", "integer", "primary key autoincrement"),
            new Column("owner", "text", "not null"),
            new Column("session_key", "text", "not null"),
            new Column("user_token", "text", "not null"),
            new Column("name_in_group", "text", "default ''"),
            new Column("role_in_group", "integer", "default 0"),
            new Column("in_time", "integer", "default 0"),
            new Column("status", "integer", "default 1")
        };
    }

    @Override
    public String[] getConstraints() {
        // Re-adding the same owner, session_key and user_token makes SQLite delete the old row and
        // insert the new one. Any column the insert leaves out goes back to its default: status 1,
        // role_in_group 0, name_in_group empty.
        String constraint = String.format("UNIQUE(%s, %s, %s) ON CONFLICT REPLACE", "owner", "session_key", "user_token");
        String[] constraints = new String[1];
        constraints[0] = constraint;
        return constraints;
    }
}
