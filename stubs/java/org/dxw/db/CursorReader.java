/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.database.Cursor;

/**
 * Reads one value from the current row of a cursor.
 */
public interface CursorReader<T> {
    T read(Cursor cursor);
}
