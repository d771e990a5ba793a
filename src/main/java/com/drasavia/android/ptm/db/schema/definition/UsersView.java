/*
 * Defines v_users: every tbl_users column under its own name, plus the remark_name of the matching
 * tbl_remarks row as user_remark.
 */
package com.drasavia.android.ptm.db.schema.definition;

import org.dxw.db.View;

public class UsersView extends View {
    @Override
    public String[] getSelectColumns() {
        return new String[] {
                qualifyAs("tbl_users", "_id", "_id"),
                qualifyAs("tbl_users", "owner_token", "owner_token"),
                qualifyAs("tbl_users", "user_name", "user_name"),
                qualifyAs("tbl_users", "user_avatar", "user_avatar"),
                qualifyAs("tbl_users", "user_tag_mask", "user_tag_mask"),
                qualifyAs("tbl_users", "user_token", "user_token"),
                qualifyAs("tbl_remarks", "remark_name", "user_remark")
        };
    }

    @Override
    public String[] getJoinTables() {
        return new String[] {
                "tbl_remarks"
        };
    }

    @Override
    public String[] getJoinConditions() {
        // A remark must match on both owner and target, so a remark whose remark_owner is a
        // different owner_token is not attached and one owner's remarks never appear for another.
        return new String[] {
                String.format("%s = %s AND %s = %s",
                        qualify("tbl_users", "owner_token"), qualify("tbl_remarks", "remark_owner"),
                        qualify("tbl_users", "user_token"), qualify("tbl_remarks", "remark_target"))
        };
    }

    @Override
    public String getViewName() {
        return "v_users";
    }

    @Override
    public String getMainTable() {
        return "tbl_users";
    }

    @Override
    public String getGroupBy() {
        return null;
    }

    @Override
    public String getOrderBy() {
        return null;
    }

    /**
     * With no selection, grouping or ordering, the view includes every user row of every owner, in
     * no set order.
     */
    @Override
    public String getSelection() {
        return null;
    }
}
