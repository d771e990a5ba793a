/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * Table definition: name, columns and table constraints.
 */
public abstract class TableSchema {
    public abstract String getName();

    public abstract ColumnDefinition[] getColumns();

    public String[] getConstraints() {
        return null;
    }

    public String createTableSql() {
        return SchemaSql.createTable(getName(), getColumns(), getConstraints());
    }
}
