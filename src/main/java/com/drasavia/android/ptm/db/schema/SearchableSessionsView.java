/*
 * Defines the view v_searchable_sessions, which joins tbl_messages with tbl_session_description on
 * matching owner and session_key. For each message it exposes the owner, session key, id and
 * content, together with that session's type, tags and target user token. Only messages whose
 * content_type is 1 or 6 are kept, newest local_timestamp first. There is no grouping, so each
 * matching message yields its own row.
 */
package com.drasavia.android.ptm.db.schema;

import android.annotation.SuppressLint;
import android.provider.BaseColumns;

import org.dxw.db.ViewDefinition;

public class SearchableSessionsView extends ViewDefinition {

    @Override
    public String getViewName() {
        return "v_searchable_sessions";
    }

    @Override
    public String getBaseTable() {
        return "tbl_messages";
    }

    /**
     * Each output column gets an underscore-prefixed alias; for example, tbl_messages._id is
     * exposed as _msg_id.
     */
    @Override
    public String[] getColumns() {
        int index = 0;
        String[] columns = new String[7];
        columns[index++] = aliasedColumn
                ("tbl_messages", "owner", "_owner");
        columns[index++] = aliasedColumn
                ("tbl_messages", "session_key", "_session_key");
        columns[index++] = aliasedColumn
                ("tbl_session_description", "session_type", "_session_type");
        columns[index++] = aliasedColumn
                ("tbl_session_description", "session_tags", "_session_tags");
        columns[index++] = aliasedColumn
                ("tbl_session_description", "target_user_token", "_target_user_token");
        columns[index++] = aliasedColumn
                ("tbl_messages", BaseColumns._ID, "_msg_id");
        columns[index++] = aliasedColumn
                ("tbl_messages", "msg_content", "_msg_content");
        return columns;
    }

    @Override
    public String[] getSourceTables() {
        return new String[]{"tbl_session_description"};
    }

    /**
     * Rows join only when owner and session_key both match, so a session key repeated under
     * different owners links only to its own owner's description.
     */
    @Override
    public String[] getJoinConditions() {
        return new String[]{String.format
                ("%s = %s AND %s = %s",
                        qualifiedColumn
                                ("tbl_messages", "owner"),
                        qualifiedColumn
                                ("tbl_session_description", "owner"),
                        qualifiedColumn
                                ("tbl_messages", "session_key"),
                        qualifiedColumn
                                ("tbl_session_description", "session_key"))};
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String getWhereClause() {
        // Formats to content_type in (1, 6), with the column name left unqualified.
        return String.format("%s in (%d, %d)",
                "content_type",
                1,
                6);
    }

    @Override
    public String getGroupBy() {
        return null;
    }

    @Override
    public String getOrderBy() {
        return qualifiedColumn("tbl_messages", "local_timestamp") + " DESC";
    }
}
