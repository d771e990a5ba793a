/*
 * Defines an after-insert trigger on tbl_messages that adds a tbl_chat_summary row for each
 * inserted message.
 */
package com.drasavia.android.ptm.trigger;

import com.drasavia.android.ptm.core.InsertStatement;
import com.drasavia.android.ptm.core.SqlStatement;

public class MessageInsertTrigger extends AbstractTrigger {
    @Override
    public String[] getStatements() {
        return new String[]{buildSummaryAction().toSql()};
    }

    private SqlStatement buildSummaryAction() {
        // The two arrays pair by position and must stay the same length. created_at takes the
        // message's server_timestamp and modified_at takes its modify_timestamp, and the trailing
        // comma adds no element.
        String[] columns = new String[]{"owner", "user_msg_id", "created_at", "modified_at"};
        String[] values = new String[]{"new.".concat("owner"),
                "new.".concat("user_msg_id"),
                "new.".concat("server_timestamp"),
                "new.".concat("modify_timestamp"),
        };
        return new InsertStatement("tbl_chat_summary", columns, values);
    }

    @Override
    public String getTriggerName() {
        return "after_insert_message";
    }

    @Override
    public String getTiming() {
        return "after insert";
    }

    @Override
    public String getTableName() {
        return "tbl_messages";
    }
}
