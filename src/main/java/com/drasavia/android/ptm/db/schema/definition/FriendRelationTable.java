/*
 * Declares tbl_friend_relation, which links an owner to a friend_token and records a friend_group
 * number.
 */
package com.drasavia.android.ptm.db.schema.definition;

import org.dxw.db.Column;
import org.dxw.db.Table;
import org.dxw.db.TypedColumn;

public class FriendRelationTable extends Table {
    @Override
    public Column[] getColumns() {
        return new Column[] {
                new TypedColumn("_id", "integer", "primary key autoincrement"),
                new TypedColumn("owner", "text", "not null"),
                new TypedColumn("friend_token", "text", "not null"),
                new TypedColumn("friend_group", "integer", "default 0")
        };
    }

    @Override
    public String getTableName() {
        return "tbl_friend_relation";
    }

    @Override
    public String[] getConstraints() {
        return new String[] {
                String.format("UNIQUE(%s, %s) ON CONFLICT REPLACE", "owner", "friend_token")
        };
    }
}
