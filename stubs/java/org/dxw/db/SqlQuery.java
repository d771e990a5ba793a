/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * {@link Selection} under the name another caller uses.
 */
public class SqlQuery extends Selection {
    protected SqlQuery(String table) {
        super(table);
    }

    public static SqlQuery from(String table) {
        return new SqlQuery(table);
    }

    @Override
    public SqlQuery equal(String column, String value) {
        super.equal(column, value);
        return this;
    }

    @Override
    public SqlQuery notEqual(String column, String value) {
        super.notEqual(column, value);
        return this;
    }

    @Override
    public SqlQuery orderBy(String order) {
        super.orderBy(order);
        return this;
    }

    @Override
    public SqlQuery limit(int limit) {
        super.limit(limit);
        return this;
    }
}
