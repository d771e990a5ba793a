/*
 * Declares tbl_users, which holds user name, avatar and tag mask per owner_token, so the same
 * user_token can have one row under each owner.
 */
package com.drasavia.android.ptm.db.schema.definition;

import org.dxw.db.Column;
import org.dxw.db.Table;
import org.dxw.db.TypedColumn;

public class UsersTable extends Table {

    @Override
    public Column[] getColumns() {
        return new Column[] {
                new TypedColumn("_id", "integer", "primary key autoincrement"),
                new TypedColumn("owner_token", "text", "not null"),
                new TypedColumn("user_token", "text", "not null"),
                new TypedColumn("user_name", "text", "not null"),
                new TypedColumn("user_avatar", "text", "default null"),
                new TypedColumn("user_tag_mask", "text", "default 0"),
        };
    }

    @Override
    public String getTableName() {
        return "tbl_users";
    }

    @Override
    public String[] getConstraints() {
        // REPLACE on the owner_token and user_token pair: re-inserting a user overwrites name,
        // avatar and tag mask, and an avatar left out reverts to null.
        return new String[] {
                String.format("UNIQUE(%s, %s) ON CONFLICT REPLACE", "owner_token", "user_token")
        };
    }
}
