/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.text.TextUtils;

/**
 * A column given by name, SQL type and constraint (the constraint may be empty).
 */
public class Column implements ColumnDefinition {
    private final String name;
    private final String type;
    private final String constraint;

    public Column(String name, String type, String constraint) {
        this.name = name;
        this.type = type;
        this.constraint = constraint;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getConstraint() {
        return constraint;
    }

    @Override
    public String toSql() {
        return TextUtils.isEmpty(constraint) ? name + " " + type : name + " " + type + " " + constraint;
    }
}
