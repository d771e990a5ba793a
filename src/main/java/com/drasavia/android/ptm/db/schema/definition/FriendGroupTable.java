/*
 * Declares tbl_friend_group: named groups per owner_token, each keyed by a group_id that is
 * distinct from the autoincrement _id.
 */
package com.drasavia.android.ptm.db.schema.definition;

import org.dxw.db.Column;
import org.dxw.db.Table;
import org.dxw.db.TypedColumn;

public class FriendGroupTable extends Table {
    @Override
    public Column[] getColumns() {
        return new Column[] {
                new TypedColumn("_id", "integer", "primary key autoincrement"),
                new TypedColumn("owner_token", "text", "not null"),
                new TypedColumn("group_id", "integer", "not null"),
                new TypedColumn("group_name", "text", "not null"),
                new TypedColumn("is_default", "integer", "default 0")
        };
    }

    @Override
    public String getTableName() {
        return "tbl_friend_group";
    }

    @Override
    public String[] getConstraints() {
        // group_id only has to be unique within one owner_token; reinserting an existing pair
        // replaces the whole row, group_name included.
        return new String[] {
                String.format("UNIQUE(%s, %s) ON CONFLICT REPLACE", "owner_token", "group_id")
        };
    }
}
