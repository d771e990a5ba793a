/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * {@link Query} under the names of the equal / notEqual / compare dialect.
 */
public class Selection extends Query {
    protected Selection(String table) {
        super(table);
    }

    public static Selection from(String table) {
        return new Selection(table);
    }

    public Selection equal(String column, String value) {
        whereEquals(column, value);
        return this;
    }

    public Selection notEqual(String column, String value) {
        whereNotEquals(column, value);
        return this;
    }

    public Selection compare(String column, String operator, String value) {
        whereCompare(column, operator, value);
        return this;
    }

    @Override
    public Selection orderBy(String order) {
        super.orderBy(order);
        return this;
    }

    @Override
    public Selection limit(int limit) {
        super.limit(limit);
        return this;
    }
}
