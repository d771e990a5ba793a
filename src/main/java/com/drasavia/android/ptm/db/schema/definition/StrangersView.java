/*
 * Defines v_strangers from v_session rows. Each row gains the target's user data, the owner's
 * remark on the target, and any friend relation of the same owner, and then only rows that pass
 * the selection are kept.
 */
package com.drasavia.android.ptm.db.schema.definition;

import android.annotation.SuppressLint;

public class StrangersView extends BaseView {
    @Override
    public String[] getSelectColumns() {
        // Output names match FriendsView; the session's target_user_token is exposed as
        // friend_token.
        return new String[] {
                qualifyAs("v_session", "_owner", "owner"),
                qualifyAs("v_session", "target_user_token", "friend_token"),
                qualifyAs("tbl_users", "user_name", "friend_name"),
                qualifyAs("tbl_users", "user_avatar", "friend_avatar"),
                qualifyAs("tbl_users", "user_tag_mask", "friend_tag_mask"),
                qualifyAs("tbl_remarks", "remark_name", "friend_remark"),
                qualifyAs("tbl_friend_relation", "friend_group", "friend_group")
        };
    }

    @Override
    public String[] getJoinTables() {
        return new String[] {
                "tbl_users", "tbl_remarks", "tbl_friend_relation"
        };
    }

    @Override
    public String[] getJoinConditions() {
        return new String[] {
                String.format("%s = %s AND %s = %s",
                        qualify("v_session", "_owner"), qualify("tbl_users", "owner_token"),
                        qualify("v_session", "target_user_token"), qualify("tbl_users", "user_token")),

                String.format("%s = %s AND %s = %s",
                        qualify("v_session", "_owner"), qualify("tbl_remarks", "remark_owner"),
                        qualify("v_session", "target_user_token"), qualify("tbl_remarks", "remark_target")),

                String.format("%s = %s AND %s = %s",
                        qualify("v_session", "_owner"), qualify("tbl_friend_relation", "owner"),
                        qualify("v_session", "target_user_token"), qualify("tbl_friend_relation", "friend_token"))
        };
    }

    // Sessions of type 1 with a target user that has no friend relation
    @SuppressLint("DefaultLocale")
    @Override
    public String getSelection() {
        // Example: a session row with session_type 1 and target "u1" is kept when no relation row
        // for that owner and "u1" supplies a friend_group. A relation row inserted with the column
        // default has friend_group 0, fails the IS NULL test, and so the session is dropped from
        // the view.
        return String.format("%s = 1 AND %s IS NOT NULL AND %s IS NULL",
                "session_type", "target_user_token", "friend_group");
    }

    @Override
    public String getViewName() {
        return "v_strangers";
    }

    @Override
    public String getMainTable() {
        return "v_session";
    }

    @Override
    public String getGroupBy() {
        return null;
    }

    @Override
    public String getOrderBy() {
        return null;
    }
}
