/*
 * Declares tbl_user_session_config, one row per owner and session_key, holding a topping_time, the
 * text flags mute and banned_to_speak (both 'N' by default), and three text columns with no
 * constraint.
 */
package com.drasavia.android.ptm.db.schema.definition;

import org.dxw.db.Column;
import org.dxw.db.Table;
import org.dxw.db.TypedColumn;

public class UserSessionConfigTable extends Table {
    @Override
    public Column[] getColumns() {
        return new Column[] {
                new TypedColumn("_id", "integer", "primary key autoincrement"),
                new TypedColumn("owner", "text", "not null"),
                new TypedColumn("session_key", "text", "not null"),
                new TypedColumn("topping_time", "integer", "default 0"),
                new TypedColumn("mute", "text", "default 'N'"),
                new TypedColumn("banned_to_speak", "text", "default 'N'"),
                new TypedColumn("read_rule", "text", ""),
                new TypedColumn("swipe_deletable", "text", ""),
                new TypedColumn("swipe_readable", "text", "")
        };
    }

    @Override
    public String[] getConstraints() {
        // IGNORE, unlike the REPLACE tables here: an insert of an existing owner and session_key
        // pair is dropped and the old row stays, so changing settings needs an UPDATE.
        return new String[] {
                String.format("UNIQUE(%s, %s) ON CONFLICT IGNORE", "owner", "session_key")
        };
    }

    @Override
    public String getTableName() {
        return "tbl_user_session_config";
    }
}
