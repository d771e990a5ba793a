/*
 * Builds the session list from the messages view. It groups messages by owner and session and uses
 * MAX(local_timestamp) to pick the latest message, whose fields fill the last_msg_* columns. It
 * then adds the session's description, draft and per-user session settings, each joined on both
 * owner and session key. The list is sorted by the latest message's server time, newest first.
 */
package com.drasavia.android.ptm.chat.schema;

import org.dxw.db.ViewSchema;

public class SessionView extends ViewSchema {
    @Override
    public String getName() {
        return "v_session";
    }

    @Override
    public String getMainTable() {
        return "v_messages";
    }

    @Override
    public String[] getJoinTables() {
        // Order must match getJoinConditions: description, then draft, then user session config.
        return new String[]{
                "tbl_session_description",
                "tbl_draft",
                "tbl_user_session_config"
        };
    }

    @Override
    public String[] getColumns() {
        // In SQLite, when a grouped query has a single MAX() aggregate, the plain columns come
        // from the row that holds the maximum. So every last_msg_* value belongs to the message
        // with the highest local_timestamp in its owner and session group. unread and at_me are
        // built with aggregateAs, not columnAs, so they are computed over the whole group rather
        // than taken from that single message.
        return new String[]{
                columnAs("v_messages", "owner", "_owner")                , columnAs("v_messages", "session_key", "_session_key"),
                columnAs("tbl_session_description", "session_type", "session_type")                ,
                columnAs("tbl_session_description", "session_tags", "session_tags")                ,
                columnAs("tbl_session_description", "target_user_token", "target_user_token")           ,

                columnAs("v_messages", "_id", "last_msg_id")               ,
                columnAs("v_messages", "user_msg_id", "last_user_msg_id")            ,
                columnAs("v_messages", "msg_type", "last_msg_type")            ,
                columnAs("v_messages", "content_type", "last_msg_content_type")            ,
                columnAs("v_messages", "msg_content", "last_msg_content")                              , columnAs("v_messages", "msg_content_display_text", "last_msg_content_display_text"),
                String.format("MAX(%s) AS %s", qualifiedName("v_messages", "local_timestamp"), "last_msg_local_time")            ,
                columnAs("v_messages", "server_timestamp", "last_msg_server_time")           ,
                columnAs("v_messages", "send_status", "last_msg_status")                              , columnAs("v_messages", "msg_sender", "last_msg_sender"),
                columnAs("v_messages", "unread_user_count", "last_msg_unread_user_count")                        , aggregateAs("v_messages", "unread", "unread"),
                aggregateAs("v_messages", "at_me", "at_me")                    ,

                columnAs("tbl_draft", "content", "draft"),

                columnAs("tbl_user_session_config", "topping_time", "topping_time"),
                columnAs("tbl_user_session_config", "mute", "mute"),
                columnAs("tbl_user_session_config", "banned_to_speak", "banned_to_speak"),
                columnAs("tbl_user_session_config", "swipe_deletable", "swipe_deletable"),
                columnAs("tbl_user_session_config", "swipe_readable", "swipe_readable"),
        };
    }

    @Override
    public String[] getJoinConditions() {
        // Each condition ties the joined table to the message group by both owner and session_key.
        // Without the owner term, two accounts sharing a session key would pick up each other's
        // drafts and settings.
        return new String [] {
            String.format("%s = %s AND %s = %s"   , qualifiedName("v_messages", "owner") , qualifiedName("tbl_session_description", "owner"),
                                                    qualifiedName("v_messages", "session_key"),    qualifiedName("tbl_session_description", "session_key")),

            String.format("%s = %s AND %s = %s"   , qualifiedName("v_messages", "owner") , qualifiedName("tbl_draft", "owner"),
                                                    qualifiedName("v_messages", "session_key"),    qualifiedName("tbl_draft", "session_key")),

            String.format("%s = %s AND %s = %s"   , qualifiedName("v_messages", "owner") , qualifiedName("tbl_user_session_config", "owner"),
                                                    qualifiedName("v_messages", "session_key"),    qualifiedName("tbl_user_session_config", "session_key"))
        };
    }

    @Override
    public String getWhere() {
        return null;
    }

    @Override
    public String getOrderBy() {
        // Sorting uses the latest message's server time, while that message was chosen by local
        // time. A message still at server_timestamp 0 sorts its session last.
        return "last_msg_server_time DESC";
    }

    // One row per owner and session
    @Override
    public String getGroupBy() {
        return "_owner,_session_key";
    }
}
