/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.text.TextUtils;

/**
 * Builds the CREATE TABLE and CREATE VIEW statements for the three schema dialects.
 */
final class SchemaSql {
    private SchemaSql() {
    }

    static String createTable(String name, ColumnDefinition[] columns, String[] constraints) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(columns[i].toSql());
        }
        if (constraints != null) {
            for (String constraint : constraints) {
                if (!TextUtils.isEmpty(constraint)) sql.append(", ").append(constraint);
            }
        }
        return sql.append(")").toString();
    }

    /**
     * Joins are LEFT JOINs, joinTables[i] paired with joinConditions[i], so rows of the main table
     * stay when a joined table has no match.
     */
    static String createView(String name, String[] columns, String mainTable, String[] joinTables,
                             String[] joinConditions, String where, String groupBy, String orderBy) {
        StringBuilder sql = new StringBuilder("CREATE VIEW IF NOT EXISTS ").append(name).append(" AS SELECT ")
                .append(TextUtils.join(", ", columns)).append(" FROM ").append(mainTable);
        if (joinTables != null) {
            for (int i = 0; i < joinTables.length; i++) {
                sql.append(" LEFT JOIN ").append(joinTables[i]).append(" ON ").append(joinConditions[i]);
            }
        }
        if (!TextUtils.isEmpty(where)) sql.append(" WHERE ").append(where);
        if (!TextUtils.isEmpty(groupBy)) sql.append(" GROUP BY ").append(groupBy);
        if (!TextUtils.isEmpty(orderBy)) sql.append(" ORDER BY ").append(orderBy);
        return sql.toString();
    }

    static String qualify(String table, String column) {
        return table + "." + column;
    }

    static String as(String expression, String alias) {
        return expression + " AS " + alias;
    }
}
