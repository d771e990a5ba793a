/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * One column of a table definition.
 */
public interface ColumnDefinition {
    String getName();

    /** The column as it stands in CREATE TABLE: name, type and constraint. */
    String toSql();
}
