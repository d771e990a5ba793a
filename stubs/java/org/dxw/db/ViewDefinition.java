/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * View definition: columns over a base table with LEFT JOINs to the source tables, where clause,
 * grouping and order. An aggregated column is the SUM over the group.
 */
public abstract class ViewDefinition {
    public abstract String getViewName();

    public abstract String getBaseTable();

    public abstract String[] getColumns();

    public abstract String[] getSourceTables();

    public abstract String[] getJoinConditions();

    public abstract String getWhereClause();

    public abstract String getGroupBy();

    public abstract String getOrderBy();

    protected String qualifiedColumn(String table, String column) {
        return SchemaSql.qualify(table, column);
    }

    protected String aliasedColumn(String table, String column, String alias) {
        return SchemaSql.as(qualifiedColumn(table, column), alias);
    }

    protected String aggregatedColumn(String table, String column, String alias) {
        return SchemaSql.as("SUM(" + qualifiedColumn(table, column) + ")", alias);
    }

    public String createViewSql() {
        return SchemaSql.createView(getViewName(), getColumns(), getBaseTable(), getSourceTables(),
                getJoinConditions(), getWhereClause(), getGroupBy(), getOrderBy());
    }
}
