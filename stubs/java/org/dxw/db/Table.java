/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * Table definition: name, columns and table constraints.
 */
public abstract class Table {
    public abstract Column[] getColumns();

    public abstract String getTableName();

    public String[] getConstraints() {
        return null;
    }

    public String createTableSql() {
        return SchemaSql.createTable(getTableName(), getColumns(), getConstraints());
    }
}
