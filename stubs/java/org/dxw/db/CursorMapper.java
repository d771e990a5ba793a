/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * One of the names the callers give a row mapper; see {@link RowMapper}.
 */
public interface CursorMapper<T> extends Converter<T> {
}
