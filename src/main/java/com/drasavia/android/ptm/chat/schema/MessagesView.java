/*
 * Exposes every message column under its own name, with no joins, no filter and no grouping,
 * sorted by local time. SessionView uses this view as its main table, so a column added to
 * MessagesTable must also be listed here before SessionView can read it.
 */
package com.drasavia.android.ptm.chat.schema;

import org.dxw.db.ViewSchema;

public class MessagesView extends ViewSchema {

    @Override
    public String getName() {
        return "v_messages";
    }

    @Override
    public String getMainTable() {
        return "tbl_messages";
    }

    @Override
    public String[] getJoinTables() {
        // Null join tables together with null join conditions make this a single-table view.
        return null;
    }

    @Override
    public String[] getColumns() {
        // The list mirrors all 22 columns of tbl_messages one to one, in the same order as the
        // table definition.
        String[] columns = new String[] {
                columnAs("tbl_messages", "_id"          , "_id"),
                columnAs("tbl_messages", "owner"        , "owner"),
                columnAs("tbl_messages", "session_key"  , "session_key"),
                columnAs("tbl_messages", "msg_uuid"     , "msg_uuid"),
                columnAs("tbl_messages", "user_msg_id", "user_msg_id"),
                columnAs("tbl_messages", "session_msg_id" , "session_msg_id"),
                columnAs("tbl_messages", "msg_sender"   , "msg_sender"),
                columnAs("tbl_messages", "msg_type"     , "msg_type"),
                columnAs("tbl_messages", "content_type" , "content_type"),
                columnAs("tbl_messages", "msg_content"  , "msg_content"),
                columnAs("tbl_messages", "msg_content_display_text"  , "msg_content_display_text"),
                columnAs("tbl_messages", "local_timestamp" , "local_timestamp"),
                columnAs("tbl_messages", "server_timestamp", "server_timestamp"),
                columnAs("tbl_messages", "modify_timestamp", "modify_timestamp"),
                columnAs("tbl_messages", "unread"       , "unread"),
                columnAs("tbl_messages", "send_status"  , "send_status"),
                columnAs("tbl_messages", "at_me"        , "at_me"),
                columnAs("tbl_messages", "unread_user_count", "unread_user_count"),
                columnAs("tbl_messages", "media_status", "media_status"),
                columnAs("tbl_messages", "reverse_1"    , "reverse_1"),
                columnAs("tbl_messages", "reverse_2"    , "reverse_2"),
                columnAs("tbl_messages", "reverse_3"    , "reverse_3"),
        };

        return columns;
    }

    @Override
    public String[] getJoinConditions() {
        // Stays null to match the null join-table list above.
        return null;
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
        // Ascending local_timestamp puts the oldest message first. Rows with equal timestamps have
        // no further tie-breaker.
        return "local_timestamp ASC";
    }
}
