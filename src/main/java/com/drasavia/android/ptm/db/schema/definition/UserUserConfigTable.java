/*
 * Declares tbl_user_user_config, one row per owner and target, holding a blocked text flag that is
 * 'N' when the insert omits it.
 */
package com.drasavia.android.ptm.db.schema.definition;

import org.dxw.db.Column;
import org.dxw.db.Table;
import org.dxw.db.TypedColumn;

public class UserUserConfigTable extends Table {
    @Override
    public Column[] getColumns() {
        return new Column[] {
                new TypedColumn("_id", "integer", "primary key autoincrement"),
                new TypedColumn("owner", "text", "not null"),
                new TypedColumn("target", "text", "not null"),
                new TypedColumn("blocked", "text", "default 'N'")
        };
    }

    @Override
    public String getTableName() {
        return "tbl_user_user_config";
    }

    @Override
    public String[] getConstraints() {
        // A repeated owner and target insert is ignored, so a second insert with a different
        // blocked value leaves the stored value unchanged; an UPDATE is needed to change it.
        return new String[] {
                String.format("UNIQUE(%s, %s) ON CONFLICT IGNORE", "owner", "target")
        };
    }
}
