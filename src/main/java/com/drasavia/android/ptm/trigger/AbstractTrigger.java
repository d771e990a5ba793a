/*
 * Builds a CREATE TRIGGER statement from the name, timing, table and body statements that each
 * subclass supplies.
 */
package com.drasavia.android.ptm.trigger;

import com.drasavia.android.ptm.core.SqlStatement;
import com.drasavia.android.ptm.util.StringUtils;

public abstract class AbstractTrigger implements SqlStatement {
    @Override
    public String toSql() {
        // Body statements are joined with no separator, so any semicolon between them has to come
        // from each statement's own SQL.
        return String.format("CREATE TRIGGER %s %s ON %s BEGIN %s END;", getTriggerName(), getTiming(), getTableName(), StringUtils.join(getStatements(), ""));
    }

    public abstract String getTriggerName();

    public abstract String getTiming();

    public abstract String getTableName();

    public abstract String[] getStatements();

}
