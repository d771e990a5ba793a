/*
 * Defines an after-insert trigger on tbl_friend_apply that copies each new row's owner and
 * user_msg_id into tbl_chat_summary.
 */
package com.drasavia.android.ptm.trigger;

import com.drasavia.android.ptm.core.InsertStatement;
import com.drasavia.android.ptm.core.SqlStatement;

public class FriendApplyInsertTrigger extends AbstractTrigger {
    @Override
    public String[] getStatements() {
        return new String[]{buildSummaryAction().toSql()};
    }

    private SqlStatement buildSummaryAction() {
        String[] columns = new String[]{"owner", "user_msg_id"};
        // Values pair with columns by position and are SQL expressions, not literals. Inside the
        // trigger body, new.owner names the inserted row's owner column.
        String[] values = new String[]{"new.".concat("owner"),
                "new.".concat("user_msg_id"),
        };
        return new InsertStatement("tbl_chat_summary", columns, values);
    }

    @Override
    public String getTriggerName() {
        return "after_insert_friend_apply";
    }

    @Override
    public String getTiming() {
        return "after insert";
    }

    @Override
    public String getTableName() {
        return "tbl_friend_apply";
    }
}
