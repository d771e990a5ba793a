/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * A {@link Column} under the name one schema dialect uses.
 */
public class BasicColumn extends Column {
    public BasicColumn(String name, String type, String constraint) {
        super(name, type, constraint);
    }
}
