/*
 * Defines a read view over the group-member table that adds the member's user name, avatar and tag
 * mask, the owner's remark for that member, and the owner's blocked flag for them. Each joined
 * table is matched on both the owning account and the member token, so these values are per owner.
 * Results are ordered by join time.
 */
package com.drasavia.android.ptm.chat.schema;

import org.dxw.db.ViewSchema;

public class ChatGroupMembersView extends ViewSchema {

    @Override
    public String getName() {
        return "v_chat_group_members";
    }

    @Override
    public String getMainTable() {
        return "tbl_chat_group_members";
    }

    @Override
    public String[] getJoinTables() {
        // This order must match getJoinConditions, which gives one condition per table in the same
        // sequence.
        return new String[] {
                "tbl_users",
                "tbl_remarks",
                "tbl_user_user_config",
        };
    }

    @Override
    public String[] getColumns() {
        // Two columns are renamed: _id comes out as id and user_token as member_token. Code that
        // reads this view must use those aliases, not the table's own column names.
        return new String[] {
                columnAs("tbl_chat_group_members", "_id"      , "id"),
                columnAs("tbl_chat_group_members", "owner"    , "owner"),
                columnAs("tbl_chat_group_members", "session_key"  , "session_key"),
                columnAs("tbl_chat_group_members", "user_token", "member_token"),
                columnAs("tbl_chat_group_members", "name_in_group", "name_in_group"),
                columnAs("tbl_chat_group_members", "role_in_group", "role_in_group"),
                columnAs("tbl_chat_group_members", "in_time", "in_time"),
                columnAs("tbl_chat_group_members", "status", "status"),

                columnAs("tbl_users", "user_name", "user_name"),
                columnAs("tbl_users", "user_avatar", "user_avatar"),
                columnAs("tbl_users", "user_tag_mask", "user_tag_mask"),
                columnAs("tbl_remarks", "remark_name", "remark"),
                columnAs("tbl_user_user_config", "blocked", "blocked"),
        };

    }

    @Override
    public String[] getJoinConditions() {
        // Each condition pairs the joined table's owner-side column with the member row's owner,
        // and its target-side column with the member's user_token. For example, owner "a" viewing
        // member "b" picks up only the remark row whose owner is "a" and whose target is "b",
        // never remarks written by other owners.
        return new String[] {
                String.format("%s = %s AND %s = %s"   , qualifiedName("tbl_users", "owner_token"), qualifiedName("tbl_chat_group_members", "owner"),
                                                        qualifiedName("tbl_users","user_token"), qualifiedName("tbl_chat_group_members", "user_token")),

                String.format("%s = %s AND %s = %s",    qualifiedName("tbl_remarks", "remark_owner"),qualifiedName("tbl_chat_group_members", "owner"),
                                                        qualifiedName("tbl_remarks","remark_target"), qualifiedName("tbl_chat_group_members", "user_token")),

                String.format("%s = %s AND %s = %s",    qualifiedName("tbl_user_user_config", "owner"),qualifiedName("tbl_chat_group_members", "owner"),
                                                        qualifiedName("tbl_user_user_config","target"), qualifiedName("tbl_chat_group_members", "user_token"))
        };
    }

    @Override
    public String getWhere() {
        return null;
    }

    @Override
    public String getGroupBy() {
        return null;
    }

    @Override
    public String getOrderBy() {
        // Ascending in_time lists the earliest joiners first. Rows left at the default in_time of
        // 0 sort ahead of all of them.
        return "in_time asc";
    }
}
