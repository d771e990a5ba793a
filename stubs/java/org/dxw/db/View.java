/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * View definition: select list over a main table with LEFT JOINs, selection, grouping and order.
 */
public abstract class View {
    public abstract String[] getSelectColumns();

    public abstract String[] getJoinTables();

    public abstract String[] getJoinConditions();

    public abstract String getViewName();

    public abstract String getMainTable();

    public abstract String getGroupBy();

    public abstract String getOrderBy();

    public abstract String getSelection();

    protected String qualify(String table, String column) {
        return SchemaSql.qualify(table, column);
    }

    protected String qualifyAs(String table, String column, String alias) {
        return SchemaSql.as(qualify(table, column), alias);
    }

    public String createViewSql() {
        return SchemaSql.createView(getViewName(), getSelectColumns(), getMainTable(), getJoinTables(),
                getJoinConditions(), getSelection(), getGroupBy(), getOrderBy());
    }
}
