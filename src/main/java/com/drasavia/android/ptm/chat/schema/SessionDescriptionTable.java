/*
 * Declares the table of per-owner session descriptions: session type, tag bits and, optionally, a
 * target user token. SessionView joins it to give each session its type and tags.
 */
package com.drasavia.android.ptm.chat.schema;

import org.dxw.db.Column;
import org.dxw.db.ColumnDefinition;
import org.dxw.db.TableSchema;

public class SessionDescriptionTable extends TableSchema {
    @Override
    public String getName() {
        return "tbl_session_description";
    }

    @Override
    public ColumnDefinition[] getColumns() {
        return new ColumnDefinition[] {
                new Column("_id", "integer", "primary key autoincrement"),
                new Column("owner", "text", "not null"),
                new Column("session_key", "text", "not null"),
                new Column("session_type", "integer", "not null"),
                new Column("session_tags", "integer", "default 0"),
                new Column("target_user_token", "text", "default null"),
        };
    }

    @Override
    public String[] getConstraints() {
        // With IGNORE, the first row for an owner and session_key is kept, and later inserts for
        // the same pair are silently dropped. Changing a stored type or tags therefore needs an
        // UPDATE, not a fresh insert.
        return new String[]{String.format("UNIQUE(%s,%s) ON CONFLICT IGNORE", "owner", "session_key")};
    }
}
