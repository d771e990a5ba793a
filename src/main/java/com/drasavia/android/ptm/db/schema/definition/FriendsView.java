/*
 * Defines v_friends: each tbl_friend_relation row with the friend's name, avatar and tag mask from
 * tbl_users and the remark from tbl_remarks, all renamed with a friend_ prefix. The view has no
 * filter, grouping or ordering, so rows come back in whatever order the database returns.
 */
package com.drasavia.android.ptm.db.schema.definition;

public class FriendsView extends BaseView {
    @Override
    public String[] getSelectColumns() {
        // StrangersView exposes the same seven output names, so code reading either view can use
        // one column set; only the column order differs.
        return new String[] {
                qualifyAs("tbl_friend_relation", "owner", "owner"),
                qualifyAs("tbl_friend_relation", "friend_token", "friend_token"),
                qualifyAs("tbl_friend_relation", "friend_group", "friend_group"),
                qualifyAs("tbl_users", "user_avatar", "friend_avatar"),
                qualifyAs("tbl_users", "user_name", "friend_name"),
                qualifyAs("tbl_users", "user_tag_mask", "friend_tag_mask"),
                qualifyAs("tbl_remarks", "remark_name", "friend_remark")
        };
    }

    @Override
    public String[] getJoinTables() {
        return new String[] {
                "tbl_users", "tbl_remarks"
        };
    }

    @Override
    public String[] getJoinConditions() {
        // Both conditions match on the owner as well as the friend token, so user data or a remark
        // stored under another owner never attaches to this owner's friend.
        return new String[] {
                String.format("%s = %s AND %s = %s",
                        qualify("tbl_friend_relation", "owner"), qualify("tbl_users", "owner_token"),
                        qualify("tbl_friend_relation", "friend_token"), qualify("tbl_users", "user_token")),
                String.format("%s = %s AND %s = %s",
                        qualify("tbl_friend_relation", "owner"), qualify("tbl_remarks", "remark_owner"),
                        qualify("tbl_friend_relation", "friend_token"), qualify("tbl_remarks", "remark_target"))
        };
    }

    @Override
    public String getSelection() {
        return null;
    }

    @Override
    public String getViewName() {
        return "v_friends";
    }

    @Override
    public String getMainTable() {
        return "tbl_friend_relation";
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
