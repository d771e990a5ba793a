/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Root of the mapper types: reads one row into an entity and turns an entity into column values.
 * The callers override different names for the same two jobs, so each pair of names bridges to the
 * other; a mapper overrides one of each pair it needs.
 */
public interface RowMapper<T> {

    default T fromCursor(Cursor cursor) {
        throw new UnsupportedOperationException("mapper does not read rows");
    }

    default T readEntity(Cursor cursor) {
        return fromCursor(cursor);
    }

    default ContentValues toContentValues(T entity) {
        return toValues(entity);
    }

    default ContentValues toValues(T entity) {
        throw new UnsupportedOperationException("mapper does not write rows");
    }
}
