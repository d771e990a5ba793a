/*
 * Defines v_chat_groups: each tbl_chat_group row paired with the v_session row that has the same
 * owner and session key, carrying that session's last_msg_local_time.
 */
package com.drasavia.android.ptm.db.schema.definition;

import org.dxw.db.View;

public class ChatGroupView extends View {
    @Override
    public String[] getSelectColumns() {
        return new String[] {
                "_id", "owner", "session_key", "name", "avatar", "type", "status",
                qualifyAs("v_session", "last_msg_local_time", "last_msg_local_time")
        };
    }

    @Override
    public String[] getJoinTables() {
        return new String[] {
                "v_session"
        };
    }

    @Override
    public String[] getJoinConditions() {
        // Both keys are required, because matching on session_key alone could pair a group with
        // another owner's session row.
        return new String[] {
                String.format("%s = %s AND %s = %s",
                        qualify("tbl_chat_group", "owner"), qualify("v_session", "_owner"),
                        qualify("tbl_chat_group", "session_key"), qualify("v_session", "_session_key"))
        };
    }

    @Override
    public String getViewName() {
        return "v_chat_groups";
    }

    @Override
    public String getMainTable() {
        return "tbl_chat_group";
    }

    @Override
    public String getGroupBy() {
        return null;
    }

    @Override
    public String getOrderBy() {
        // Orders by the alias taken from v_session, so a group whose last_msg_local_time is 200
        // lists before one with 100.
        return "last_msg_local_time DESC";
    }

    @Override
    public String getSelection() {
        return null;
    }
}
