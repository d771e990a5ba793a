/*
 * Declares tbl_friend_apply, one row per owner and target, each holding a user_msg_id and an
 * unread value.
 */
package com.drasavia.android.ptm.db.schema.definition;

import org.dxw.db.Column;
import org.dxw.db.Table;
import org.dxw.db.TypedColumn;

public class FriendApplyTable extends Table {
    @Override
    public Column[] getColumns() {
        return new Column[] {
                new TypedColumn("_id", "integer", "primary key autoincrement"),
                new TypedColumn("owner", "text", "not null"),
                new TypedColumn("target", "text", "not null"),
                new TypedColumn("user_msg_id", "integer", "not null"),
                new TypedColumn("unread", "integer", "default 1")
        };
    }

    @Override
    public String getTableName() {
        return "tbl_friend_apply";
    }

    @Override
    public String[] getConstraints() {
        // Under REPLACE, a second insert for the same owner and target deletes the old row and
        // inserts the new one, which resets unread to 1 unless the insert supplies it.
        return new String[] {
                String.format("UNIQUE(%s,%s) ON CONFLICT REPLACE", "owner", "target")
        };
    }
}
