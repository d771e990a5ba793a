/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable SELECT builder; every method returns this. Values given to the where methods are bound
 * as parameters. Conditions are joined with AND. The callers use several names for the same
 * condition (whereEquals, where, eq, equal, ...): each one builds the same SQL.
 */
public class Query {
    private final String table;
    private String[] columns;
    private final List<String> conditions = new ArrayList<>();
    private final List<String> args = new ArrayList<>();
    private final List<String> joins = new ArrayList<>();
    private String groupBy;
    private final List<String> orders = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    protected Query(String table) {
        this.table = table;
    }

    public static Query from(String table) {
        return new Query(table);
    }

    public static Query table(String table) {
        return new Query(table);
    }

    public String getTable() {
        return table;
    }

    public Query select(String[] columns) {
        this.columns = columns;
        return this;
    }

    public Query columns(String[] columns) {
        return select(columns);
    }

    /** Adds a condition given as SQL. */
    public Query where(String clause) {
        conditions.add("(" + clause + ")");
        return this;
    }

    public Query whereCompare(String column, String operator, String value) {
        conditions.add(column + " " + operator + " ?");
        args.add(value);
        return this;
    }

    public Query whereEquals(String column, String value) {
        return whereCompare(column, "=", value);
    }

    public Query where(String column, String value) {
        return whereEquals(column, value);
    }

    public Query eq(String column, String value) {
        return whereEquals(column, value);
    }

    public Query whereNotEquals(String column, String value) {
        return whereCompare(column, "<>", value);
    }

    public Query whereNot(String column, String value) {
        return whereNotEquals(column, value);
    }

    public Query notEq(String column, String value) {
        return whereNotEquals(column, value);
    }

    /**
     * column IN (values). A value written as a quoted SQL string ('text') is bound as the text
     * inside the quotes.
     */
    public Query whereAnyOf(String column, String[] values) {
        StringBuilder marks = new StringBuilder();
        for (String value : values) {
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(unquote(value));
        }
        conditions.add(column + " IN (" + marks + ")");
        return this;
    }

    public Query where(String column, String[] values) {
        return whereAnyOf(column, values);
    }

    public Query eq(String column, String[] values) {
        return whereAnyOf(column, values);
    }

    /** column IN list, the list given as SQL, for example "(1,2,3)". */
    public Query whereIn(String column, String list) {
        conditions.add(column + " IN " + list);
        return this;
    }

    /** Rows where any of the columns contains its keyword. */
    public Query whereLike(String[] columns, String[] keywords) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < columns.length; i++) {
            parts.add(columns[i] + " LIKE ?");
            args.add("%" + keywords[i] + "%");
        }
        conditions.add("(" + TextUtils.join(" OR ", parts) + ")");
        return this;
    }

    public Query like(String[] columns, String[] keywords) {
        return whereLike(columns, keywords);
    }

    /** INNER JOIN table ON mainTable.leftColumn = table.rightColumn. */
    public Query join(String table, String leftColumn, String rightColumn) {
        joins.add(" JOIN " + table + " ON " + this.table + "." + leftColumn + " = " + table + "." + rightColumn);
        return this;
    }

    public Query groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public Query orderBy(String order) {
        orders.add(order);
        return this;
    }

    public Query orderByAsc(String column) {
        return orderBy(column + " ASC");
    }

    public Query orderByDesc(String column) {
        return orderBy(column + " DESC");
    }

    public Query limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Query offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** The conditions joined with AND, or null when there is none. */
    public String getSelection() {
        return conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions);
    }

    public String[] getSelectionArgs() {
        return args.toArray(new String[0]);
    }

    public String toSql(boolean distinct) {
        StringBuilder sql = new StringBuilder("SELECT ").append(distinct ? "DISTINCT " : "")
                .append(columns == null || columns.length == 0 ? "*" : TextUtils.join(", ", columns))
                .append(" FROM ").append(table);
        for (String join : joins) sql.append(join);
        if (!conditions.isEmpty()) sql.append(" WHERE ").append(getSelection());
        if (!TextUtils.isEmpty(groupBy)) sql.append(" GROUP BY ").append(groupBy);
        if (!orders.isEmpty()) sql.append(" ORDER BY ").append(TextUtils.join(", ", orders));
        if (limit >= 0 || offset >= 0) sql.append(" LIMIT ").append(limit);
        if (offset >= 0) sql.append(" OFFSET ").append(offset);
        return sql.toString();
    }

    private static String unquote(String value) {
        if (value != null && value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            return value.substring(1, value.length() - 1).replace("''", "'");
        }
        return value;
    }
}
