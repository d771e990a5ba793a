/*
 * Builds an INSERT statement by plain string joining. Values go in verbatim, so each must already
 * be an SQL literal: columns {"id","name"} with values {"1","'a'"} on table t give INSERT INTO
 * t(id,name) values (1,'a');
 */
package com.drasavia.android.ptm.core;

import com.drasavia.android.ptm.util.StringUtils;

public class InsertStatement implements SqlStatement {
    private String tableName;
    private String[] columns;
    private String[] values;

    public InsertStatement(String tableName, String[] columns, String[] values) {
        this.tableName = tableName;
        this.columns = columns;
        this.values = values;
    }

    @Override
    public String toSql() {
        return "INSERT INTO " + tableName +
                "(" + StringUtils.join(columns, ",") + ")" +
                " values (" + StringUtils.join(values, ",") + ");";
    }
}
