/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * View definition: columns over a main table with LEFT JOINs (tables and conditions may be null),
 * where clause, grouping and order. An aggregate column is the SUM over the group.
 */
public abstract class ViewSchema {
    public abstract String getName();

    public abstract String getMainTable();

    public abstract String[] getJoinTables();

    public abstract String[] getColumns();

    public abstract String[] getJoinConditions();

    public abstract String getWhere();

    public abstract String getGroupBy();

    public abstract String getOrderBy();

    protected String qualifiedName(String table, String column) {
        return SchemaSql.qualify(table, column);
    }

    protected String columnAs(String table, String column, String alias) {
        return SchemaSql.as(qualifiedName(table, column), alias);
    }

    protected String aggregateAs(String table, String column, String alias) {
        return SchemaSql.as("SUM(" + qualifiedName(table, column) + ")", alias);
    }

    public String createViewSql() {
        return SchemaSql.createView(getName(), getColumns(), getMainTable(), getJoinTables(),
                getJoinConditions(), getWhere(), getGroupBy(), getOrderBy());
    }
}
